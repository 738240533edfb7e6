package oracle.owas.wrb.services.http;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.owas.nls.CharacterSet;
import oracle.owas.nls.CharacterSetManager;
import oracle.owas.util.Ranking;
import oracle.owas.wrb.WRB;
import oracle.owas.wrb.WRBNotRunningException;

/** send back CGI environment variables and URL query parameter name=value pairs
 sent by browser with this HTTP Request.
*/
public class HTTP
{
    /**
     * Native handle from nInit, shared by every instance and passed to each native lookup.
     */
    static private long httpContext;
    static
    {
        // Stays 0 when WRB is not running; nInit is called either way.
        long wrbContext = 0L;
        try
        {
                wrbContext = WRB.getWRBContext();
        }
        catch(WRBNotRunningException wrbnre)
        {
        }

        httpContext = nInit(wrbContext);
    }

    /**
    * The getRequest method is a static method and is the preferred
    * way to get HTTP Request objects. Each invocation of getRequest
    * constructs a new HTTP Request object.
    * */
    public static HTTP getRequest()
    {
        // Nothing is shared between calls, so the cached tables below belong to one request
        // object.
        return new HTTP();
    }

    // The HTTP constructor only resets the instance variables that cache
    // various pieces of data.  The parameters don't get set until
    // setCGIEnvs or setURLParameters is called, which happens when the
    // relevant get<blah> method is called.
    protected HTTP()
    {
        // need to prime the charSet field.
       setURLCharacterSet(US7ASCII);
    }

    /**
     * this method takes charsetName and uses the corresponding
     * CharacterSet for conversions of values returned by getCGIEnvironment,
     * getHeader and getURLParameter.
     * @param charSetName the name of the URL character set for this HTTP object
     */
    public synchronized void setURLCharacterSet(String charSetName)
    {
        setURLCharacterSet(CharacterSetManager.getCharacterSet(
            CharacterSetManager.IANA_CHARSET, charSetName));
    }

    /**
     * overloaded method which takes the oracle nls charset name contained
     * in the URLparam described by parameterName.  The URLparam is
     * read in US7ASCII.
     * @param parameterName the parameter name associated with the parameter
     * value which maps to a registered CharacterSet name
     * @param defaultName the character set name used if the value of the
     * URLparam is null
     **/
    public synchronized void setURLCharacterSet(String parameterName,
        String defaultName)
    {
        // read the URL parameters in US7ASCII first
        setURLCharacterSet(US7ASCII);

        // This fills the parameter cache decoded as US7ASCII. The next call must clear that cache,
        // or later lookups would keep these ASCII-decoded strings.
        String charSetParam = getURLParameter(parameterName);
        if(charSetParam == null)
        {
            // Also used when the parameter is absent, not only when it is empty.
            charSetParam = defaultName;
        }
        setURLCharacterSet(charSetParam);
    }

    /**
     * This method takes the a CharacterSet object and uses it for converting
     * between Unicode strings and bytes.
     * @param charSet the oracle.owas.nls.CharacterSet object to be used for
     * converting between Unicode String and bytes for the query char set
     */
    public synchronized void setURLCharacterSet(CharacterSet charSet)
    {
        // Every cache is dropped because each holds strings decoded with the old set; the next
        // getter rebuilds it from native data using this one.
        this.charSet = charSet;
        cgiEnvs = null;
        headers = null;
        values = null;
        names = null;
    }

    /**
     * returns the CharacterSet for the URLQueryString
     * @returns the URLCharacterSet
     */
    public CharacterSet getURLCharacterSet()
    {
        return charSet;
    }

    /**
    * The getHeader returns the requested header variable in the request.
    * Headers are derived from the HTTP_ CGI environment variables, e.g.
    * <PRE>
    * Accept-Language
    * Authorization
    * User-Agent
    * </PRE>
    * @param header String name of the header variable requested.
    * @return headers String value of header parameter in the request
    * or null, if non-existent.
    */
    public String getHeader(String header)
    {
        setHeaders();

        // Keys have the form built by setHeaders, such as "Accept-Language"; the lookup is
        // case-sensitive.
        return (String)headers.get(header);
    }

    /**
     * returns a java.util.Hashtable containing HTTP.getHeader String
     * values keyed to HTTP.getHeader String keys
     * @return java.util.Hashtable of all HTTP.getHeader(..) values
     */
    public java.util.Hashtable getHeaders()
    {
        setHeaders();

        // The clone is shallow. Callers may change the returned table without touching the cache.
        return (java.util.Hashtable)headers.clone();
    }

    /**
    * The getCGIEnvironment returns the requested CGI environment variable
    * in the request, e.g.
    * <PRE>
    * CONTENT_TYPE
    * QUERY_STRING
    * REQUEST_METHOD
    * </PRE>
    * @param value string name of the CGI environment variable requested.
    * @return String string value of parameter in the request or null, if
    * non-existent
    */
    public String getCGIEnvironment(String value)
    {
        setCGIEnvs();

        return (String)cgiEnvs.get(value);
    }

    /**
     * returns a java.util.Hashtable containing HTTP.getCGIEnvironment(..)
     * String values keyed to HTTP.getCGIEnvironment(..) String keys
     * @return java.util.Hashtable of all HTTP.getCGIEnvironment(..) values
     */
    public java.util.Hashtable getCGIEnvironments()
    {
        setCGIEnvs();

        // Shallow copy, so the cache keeps its contents whatever the caller does.
        return (java.util.Hashtable)cgiEnvs.clone();
    }

    /**
    * HTTP.getURLParameters returns the name/value pairs received
    * by the HTTP Request.
    *
    * @return Hashtable of Strings containing String name parameters
    * mapped to String parameter values
    * If no query case exists an empty Hashtable gets returned.
    **/
    public java.util.Hashtable getURLParameters()
    {
        java.util.Hashtable ret = new java.util.Hashtable();
        getURLParameters(ret);
        return ret;
    }

    /**
    * Same as the HTTP.getURLParameters and fills up a Hashtable
    * provided to it.
    **/
    public void getURLParameters(java.util.Hashtable ht)
    {
        setURLParameters();

        // names and values are parallel arrays. When a name repeats, the later put replaces the
        // earlier value.
        for (int i = 0; i < names.length; i++)
        {
            ht.put(names[i], values[i]);
        }
    }


    /**
    * Same as the HTTP.getURLParameters and fills up two Vectors
    * one with Strings with parameters names and
    * one with Strings with parameters values.
    * Previous contents of the Vectors are removed.
    **/
    public void getURLParameters(java.util.Vector p_names,
                                 java.util.Vector p_values)
    {
        setURLParameters();

        p_names.removeAllElements();
        // Filled in separate loops, so each Vector gets the full length of its own array.
        for (int i = 0; i < names.length; i++)
        {
            p_names.addElement(names[i]);
        }

        p_values.removeAllElements();
        for (int i = 0; i < values.length; i++)
        {
            p_values.addElement(values[i]);
        }
    }

    /**
     * getURLParameterContent fetches the raw content bytes from
     * the HTTP request.
     *
     * @return byte[] of the content
     */
    public byte[] getURLParameterContent()
    {
        return getWRBContent();
    }


    /**
    * getURLParameter returns the value of the named URL parameter.
    *
    * @param name value of the name of the input URL parameter.
    * @return String value of the parameter. Returns null if not present.
    **/
    public String getURLParameter(String name)
    {
        setURLParameters();

        // Unlike the Hashtable form, the first occurrence of a repeated name wins here.
        for (int i=0; i<names.length; i++)
        {
            if (names[i].equals(name))
            {
                return values[i];
            }
        }
        return null;
    }

    /**
   *  HTTP.getAcceptLanguages returns an Enumeration of all of
   *  the preferred languages sent by browser in this HTTP Request.
   *  If no preference present, returns an Enumeration with no elements.
   *  If multiple languages present, the enumeration
   *  contains the languages in order of highest to lowest quality factor.
   *
   *  @return Enumeration of the String preferred languages
   *  @see oracle.owas.util.Ranking
   **/
    public Enumeration getAcceptLanguages()
    {
        String headerString = getHeader("Accept-Language");
        // Nothing is added when the header is missing, so the result has no elements.
        Ranking langs = new Ranking(true);
        if (headerString == null)
        {
            return langs.values();
        }

        // Each comma-separated entry is ranked; a language with no readable quality is ranked at
        // 1.0.
        StringTokenizer alStok = new StringTokenizer(headerString, ",");
        while (alStok.hasMoreTokens())
        {
            // This tokenizer starts with whitespace delimiters; the nextToken call below switches
            // it to ';'.
            StringTokenizer tok = new StringTokenizer(alStok.nextToken().trim());
            String lang = tok.nextToken(";");
            float quality = (float)1.0;
            if (tok.hasMoreTokens())
            {
                String q = tok.nextToken(";=").trim();
                if ((q != null) && (q.equals("q")))
                {
                    if (tok.hasMoreTokens())
                    {
                        try {
                            // A quality that does not parse as a float keeps the 1.0 default.
                            quality = Float.valueOf(tok.nextToken()).floatValue();
                        } catch (NumberFormatException nfe) {
                            // will use default quality
                        }
                    }
                }
            }
            langs.addElement(lang, quality);
        }

        return langs.values();
    }

    /**
     * HTTP.getPreferredAcceptLanguage returns the language with the
     * highest quality factor.  Returns "en" if no language is found.
     *
     * @return the language with the highest quality factor.
     */
    public String getPreferredAcceptLanguage()
    {
        Enumeration e = getAcceptLanguages();

        // the most preferred language is listed first (highest q value)
        if (e.hasMoreElements())
        {
            return (String)e.nextElement();
        }
        // Returned both when the header is missing and when it yields no entries.
        return "en";
    }

    /**
     * HTTP.getAcceptLanguage(String) returns the given language if the
     * Accept-Language header contains it, otherwise the most preferred
     * language of the header, or the given language if the header lists
     * no language.
     *<br><br>
     * If the given language is null, then
     * getPreferredAcceptLanguage is returned.
     *
     * @param preferredLangList can be null
     * @return a String representing the language to be used.
     */
    public String getAcceptLanguage(String preferredLangList)
    {
        if (preferredLangList == null)
        {
            return getPreferredAcceptLanguage();
        }

        String firstPreference = null;

        Enumeration e = getAcceptLanguages();
        while (e.hasMoreElements())
        {
            String acceptLang = (String)e.nextElement();
            // Exact, case-sensitive comparison with the header's entries.
            if (acceptLang.equals(preferredLangList))
            {
                return preferredLangList;
            }
            if (firstPreference == null)
            {
                firstPreference = acceptLang;
            }
        }
        if (firstPreference != null)
        {
            return firstPreference;
        }
        // The header lists nothing, so the caller's own choice is returned unchanged.
        return preferredLangList;
    }

    /**
   *  HTTP.getAcceptCharsets returns an Enumeration of all of
   *  the charsets sent by browser in this HTTP Request.
   *  If no charset preference present, returns an Enumeration with no elements.
   *  If multiple charsets present, the enumeration
   *  contains the charsets in order of highest to lowest quality factor.
   *
   *  @return Enumeration of the String preferred charsets
   *  @see oracle.owas.util.Ranking
   **/
    public Enumeration getAcceptCharsets()
    {
        String headerString = getHeader("Accept-Charset");
        Ranking charsets = new Ranking(true);
        if (headerString == null)
        {
            return charsets.values();
        }

        StringTokenizer acStok = new StringTokenizer(headerString, ",");
        while (acStok.hasMoreTokens())
        {
            StringTokenizer tok = new StringTokenizer(acStok.nextToken().trim());
            String charset = tok.nextToken(";");
            float quality = (float)1.0;
            if (tok.hasMoreTokens())
            {
                String q = tok.nextToken(";=").trim();
                if ((q != null) && (q.equals("q")))
                {
                    if (tok.hasMoreTokens())
                    {
                        try {
                            quality = Float.valueOf(tok.nextToken()).floatValue();
                        } catch (NumberFormatException nfe) {
                            // will use default quality
                        }
                    }
                }
            }
            charsets.addElement(charset, quality);
        }

        return charsets.values();
    }

    /**
     * HTTP.getPreferredAcceptCharset returns the charset with the
     * highest quality factor.  Returns "iso-8859-1" if no charset is found.
     *
     * @return the charset with the highest quality factor.
     */
    public String getPreferredAcceptCharset()
    {
        Enumeration e = getAcceptCharsets();

        // the most preferred charset is listed first (highest q value)
        if (e.hasMoreElements())
        {
            return (String)e.nextElement();
        }
        // Returned both when the header is missing and when it yields no entries.
        return "iso-8859-1";
    }

    /**
     * HTTP.getAcceptCharset(String) returns the given charset if the
     * Accept-Charset header contains it, otherwise the most preferred
     * charset of the header, or the given charset if the header lists
     * no charset.
     *<br><br>
     * If the given charset is null, then
     * getPreferredAcceptCharset is returned.
     *
     * @param preferredCharsetList can be null
     * @return a String representing the charset to be used.
     */
    public String getAcceptCharset(String preferredCharsetList)
    {
        if (preferredCharsetList == null)
        {
            return getPreferredAcceptCharset();
        }

        String firstPreference = null;

        Enumeration e = getAcceptCharsets();
        while (e.hasMoreElements())
        {
            String acceptCharset = (String)e.nextElement();
            // Exact, case-sensitive comparison with the header's entries.
            if (acceptCharset.equals(preferredCharsetList))
            {
                return preferredCharsetList;
            }
            if (firstPreference == null)
            {
                firstPreference = acceptCharset;
            }
        }
        if (firstPreference != null)
        {
            return firstPreference;
        }
        // The header lists nothing, so the caller's own choice is returned unchanged.
        return preferredCharsetList;
    }


        /**
         * utility method to get the CGI environment variables
         * emphasis is on ease of programming rather than performance
         */
        private synchronized void setCGIEnvs()
        {
                // null means either not yet loaded or cleared by setURLCharacterSet.
                if (cgiEnvs != null)
                {
                        return;
                }

                Vector cgiEnvNames  = new Vector(10,10);
                Vector cgiEnvValues = new Vector(10,10);
                nGetCGIEnvs(httpContext, cgiEnvNames, cgiEnvValues);

                cgiEnvs = new Hashtable();
                for (int i=0; i<cgiEnvNames.size(); i++)
                {
                        // Names go in as the native call supplied them; only values are byte
                        // arrays decoded with charSet.
                        cgiEnvs.put(cgiEnvNames.elementAt(i),
                                charSet.bytesToString(
                                    (byte[])cgiEnvValues.elementAt(i)));
                }
        }

        /**
         * utility method to parse headers from CGI environment variables
         * emphasis is on ease of programming rather than performance
         */
        private synchronized void setHeaders()
        {
            if (headers != null)
            {
                return;
            }
            // Headers are derived from the CGI table, so that table must be loaded first.
            setCGIEnvs();

            headers = new Hashtable();
            Enumeration e = cgiEnvs.keys();
            while (e.hasMoreElements())
            {
                String curr = (String)e.nextElement();
                // Only HTTP_ variables become headers; other CGI variables are left out.
                if (curr.startsWith("HTTP_"))
                {
                    StringTokenizer st =
                        new StringTokenizer(curr.substring(5), "_"); // chop HTTP_ off
                    String hdr = null;
                    while (st.hasMoreTokens())
                    {
                        String hdrPart = st.nextToken();
                        // Each part keeps its first letter and lower-cases the rest, so
                        // HTTP_ACCEPT_LANGUAGE becomes "Accept-Language". StringTokenizer skips
                        // empty parts, so each part has at least one character.
                        hdrPart = hdrPart.substring(0, 1) +
                            hdrPart.substring(1).toLowerCase();
                        if (hdr == null)
                             hdr = hdrPart;
                        else // separate hdrParts with hyphens
                        {
                             hdr = hdr + "-" + hdrPart;
                        }
                    }
                    headers.put(hdr, cgiEnvs.get(curr));
                }
            }
        }


    /**
     * utility method to get the URLParameters
     * emphasis is on ease of programming rather than performance
     */
        private synchronized void setURLParameters()
        {
                // Both arrays must be present; setURLCharacterSet clears them together.
                if (names != null && values != null)
                {
                        return;
                }

                Vector p_names  = new Vector(10,10);
                Vector p_values = new Vector(10,10);
                nGetURLParameters(httpContext, p_names, p_values);


                // Decoded with the current charSet, which is why changing the set clears these
                // arrays.
                names = new String[p_names.size()];
                for (int i=0; i<p_names.size(); i++)
                {
                        names[i] =
                                charSet.bytesToString((byte[])p_names.elementAt(i));
                }

                values = new String[p_values.size()];
                for (int i=0; i<p_values.size(); i++)
                {
                        values[i] =
                        charSet.bytesToString((byte[])p_values.elementAt(i));
                }
        }



    /**
    * Get the base64 decoded login and password from the basic authorization header.
    * @exception HTTPAuthorizationException if there is an error decoding the login
    * and password.
    * @return the login and password.
    **/
    public String getLoginAndPassword() throws HTTPAuthorizationException
    {
       return Base64.getLoginAndPassword(this);
    }

    /**
    * Get the base64 decoded login from the basic authorization header.
    * @exception HTTPAuthorizationException if there is an error decoding the login.
    * @return the decoded login.
    **/
    public String getLogin() throws HTTPAuthorizationException
    {
       return Base64.getLogin(this);
    }

    /**
    * Get the base64 decoded password from the basic authorization header.
    * @exception HTTPAuthorizationException if there is an error decoding the password.
    * @return the decoded password.
    **/
    public String getPassword() throws HTTPAuthorizationException
    {
       return Base64.getPassword(this);
    }

    /**
    * Get the client certificate if any from a SSL connection.
    * @exception HTTPClientCertException if there is an error retrieving the client certificate.
    * @return the certificate
    **/
    public byte[] getClientCertificate() throws HTTPClientCertException
    {
       // 2048 is only the starting capacity; the stream grows as the native code writes.
       ByteArrayOutputStream buf = new ByteArrayOutputStream(2048);
       int iRes = getWRBClientCertificate(buf);
       // Codes -1 to -4 throw here. A result of 0 returns an empty array, and any other value
       // returns whatever was written to buf.
       raiseClientCertificateException(iRes);
       if(iRes == 0)
          return new byte[0];

       return buf.toByteArray();
    }

    /**
    * return the application name of the application that issues this request.
    * @return the application's name.
    **/
    public String getApplicationName()
    {
       return getWRBAppName();
    }

    /**
    * return the cartridge name that serves this application
    * @return the cartridge's name.
    **/
    public String getCartridgeName()
    {
       return getWRBCartName();
    }

    /**
     * Turns the native status code into an exception. Values other than 0 and -1 to -4 return
     * normally.
     */
    private void raiseClientCertificateException(int result) throws HTTPClientCertException
    {
       switch(result)
       {
           case  0:
                      return; //success
           case -1:
                     throw new HTTPClientCertException("Invalid wrb context. This method must be invoked from a main thread");
           case -2:
                     throw new HTTPClientCertException("Out of memory. Allocating memory for java array failed");
           case -3:
                     throw new HTTPClientCertException("WRB call failed. This method must execute while OAS is running");
           case -4:
                     throw new HTTPClientCertException("Executing Java failed. Exception happened while writing to ByteArrayInputStream");
       }
    }

    private native String getWRBAppName();
    private native String getWRBCartName();
    private native byte[] getWRBContent();
    private native int getWRBClientCertificate(ByteArrayOutputStream buf);
    private native void nGetURLParameters(long httpContext,java.util.Vector names,
        java.util.Vector values);
    private native static long nInit(long wrbContext);
    private native void nGetCGIEnvs(long httpContext,java.util.Vector names,java.util.Vector values);


    /**
     * Lazily filled caches; null means "load on next access".
     */
    private Hashtable cgiEnvs;
    private Hashtable headers;
    private String[] names;
    private String[] values;
    private CharacterSet charSet;

    /**
     * Static fields initialize in textual order, so this is set after the nInit block above, which
     * does not use it.
     */
    static private CharacterSet US7ASCII =
        CharacterSetManager.getCharacterSet("US7ASCII");
}
