package oracle.owas.wrb.services.http;

/** For decoding Base64 encoded Basic authorization strings.
 */
public class Base64
{

    /**
     * Indexed by character code minus 43, so the 80 entries cover '+' (43) through 'z' (122); 'a'
     * (97) reads entry 54, which holds 26.
     */
    private static byte[] aTranslation = {
        62, // ascii 43 (+)
        0,  // NA
        0,  // NA
        0,  // NA
        63, // ascii 47 (/)
        52, // ascii 48 (0)
        53, // ascii 49 (1)
        54, // ascii 50 (2)
        55, // ascii 51 (3)
        56, // ascii 52 (4)
        57, // ascii 53 (5)
        58, // ascii 54 (6)
        59, // ascii 55 (7)
        60, // ascii 56 (8)
        61, // ascii 57 (9)
        0,  // NA
        0,  // NA
        0,  // NA
        0,  // NA
        0,  // NA
        0,  // NA
        0,  // NA
        0,  // ascii 65 (A)
        1,  // ascii 66 (B)
        2,  // ascii 67 (C)
        3,  // ascii 68 (D)
        4,  // ascii 69 (E)
        5,  // ascii 70 (F)
        6,  // ascii 71 (G)
        7,  // ascii 72 (H)
        8,  // ascii 73 (I)
        9,  // ascii 74 (J)
        10, // ascii 75 (K)
        11, // ascii 76 (L)
        12, // ascii 77 (M)
        13, // ascii 78 (N)
        14, // ascii 79 (O)
        15, // ascii 80 (P)
        16, // ascii 81 (Q)
        17, // ascii 82 (R)
        18, // ascii 83 (S)
        19, // ascii 84 (T)
        20, // ascii 85 (U)
        21, // ascii 86 (V)
        22, // ascii 87 (W)
        23, // ascii 88 (X)
        24, // ascii 89 (Y)
        25, // ascii 90 (Z)
        0,  // NA
        0,  // NA
        0,  // NA
        0,  // NA
        0,  // NA
        0,  // NA
        26, // ascii 97 (a)
        27, // ascii 98 (b)
        28, // ascii 99 (c)
        29, // ascii 100 (d)
        30, // ascii 101 (e)
        31, // ascii 102 (f)
        32, // ascii 103 (g)
        33, // ascii 104 (h)
        34, // ascii 105 (i)
        35, // ascii 106 (j)
        36, // ascii 107 (k)
        37, // ascii 108 (l)
        38, // ascii 109 (m)
        39, // ascii 110 (n)
        40, // ascii 111 (o)
        41, // ascii 112 (p)
        42, // ascii 113 (q)
        43, // ascii 114 (r)
        44, // ascii 115 (s)
        45, // ascii 116 (t)
        46, // ascii 117 (u)
        47, // ascii 118 (v)
        48, // ascii 119 (w)
        49, // ascii 120 (x)
        50, // ascii 121 (y)
        51  // ascii 122 (z)
    };


    /**Return a Base64 decoded authorization string, or throw
     * <code>HTTPAuthorizationException</code>
     */
    public static String getLoginAndPassword(HTTP req)
        throws HTTPAuthorizationException
    {
        // Returns null when the request has no Authorization header.
        return decodeLoginAndPassword(req);
    }

    /**
     * Return the login for Basic Access Authentication, or throw
     * <code>HTTPAuthorizationException</code>.
     */
    public static String getLogin(HTTP req)
        throws HTTPAuthorizationException
    {
        String loginAndPassword = decodeLoginAndPassword(req);

        if (loginAndPassword != null)
        {
            // Login is everything before the first colon; decoded text with no colon holds no
            // login and password.
            if (loginAndPassword.indexOf(':') == -1)
                throw new HTTPAuthorizationException("Not a login and password");
            return loginAndPassword.substring(0, loginAndPassword.indexOf(':'));
        }

        // Only reached when there is no Authorization header, so this returns null.
        return loginAndPassword;
    }


    /**
     * Return the decoded password for Basic Access Authentication, or throw
     * <code>HTTPAuthorizationException</code>.
     */
    public static String getPassword(HTTP req)
         throws HTTPAuthorizationException
    {
        String loginAndPassword = decodeLoginAndPassword(req);

        if (loginAndPassword != null)
        {
            // Password is everything after the first colon, so it may itself contain colons; with
            // no colon, indexOf(-1)+1 is 0 and the whole text is returned.
            return loginAndPassword.substring(loginAndPassword.indexOf(':')+1);
        }

        return loginAndPassword;
    }


    private static String decodeLoginAndPassword(HTTP req)
        throws HTTPAuthorizationException
    {
        // Looks up the name that HTTP builds from HTTP_AUTHORIZATION.
        String auth = req.getHeader("Authorization");

        if (auth != null)
        {
            return decode(auth);
        }

        return auth;
    }

    private static String getEncodedUserIDAndPassword(String basicAuthorization)
        throws HTTPAuthorizationException
    {
        // Only the Basic scheme is accepted, matched case-sensitively and with exactly one space.
        if (!basicAuthorization.startsWith("Basic "))
        {
            throw new HTTPAuthorizationException("Not an user/password scheme");
        }
        else
        {
            // 6 is the length of "Basic ".
            return basicAuthorization.substring(6,basicAuthorization.length());
        }
    }


    private static String decode(String basicAuthorization)
        throws HTTPAuthorizationException
    {
        byte charTranslated[] = null;
        byte charTranslation = 0;
        byte nextTranslation = 0;
        byte decoded = 0;
        int switchState = 0;
        StringBuffer ret = new StringBuffer();

        // getBytes uses the platform default charset; Base64 text is plain ASCII.
        charTranslated = getEncodedUserIDAndPassword(basicAuthorization).getBytes();

        for (int i=0; i<charTranslated.length; i++)
        {
            // '=' pads the last group and ends the data.
            if (charTranslated[i] == '=')
                break;
            // Keeps the table index within 0..79; bytes above 127 are negative in Java and fail
            // the first test.
            if ((charTranslated[i] < '+') || (charTranslated[i] > 'z'))
            {
                throw new HTTPAuthorizationException("internal error: invalid character found in decode");
            }
            nextTranslation = aTranslation[charTranslated[i]-43];

            // Each character carries 6 bits, so four characters make three bytes; switchState is
            // the position within that group of four. Trailing characters that do not complete a
            // byte add nothing.
            switch (switchState)
            {

            case 0:
                // charTranslation is 0 here, so this puts the 6 bits in the top of the pending
                // byte; nothing is emitted yet.
                decoded = (byte)(charTranslation | (nextTranslation << 2));
                charTranslation = decoded;
                switchState = 1;
                break;

            case 1:
                // Adds the top 2 bits of the second character and emits byte one. For "QQ", Q is
                // 16: 16<<2 = 64, 16>>4 = 1, giving 65 ('A').
                decoded = (byte) (charTranslation |
                        (nextTranslation >> 4));
                ret.append((char)(decoded & 0xff));
                // The low 4 bits become the high nibble of byte two.
                charTranslation = (byte)((nextTranslation & 0xf) << 4);
                switchState = 2;
                break;

            case 2:
                decoded = (byte) (charTranslation |
                        (nextTranslation >> 2));
                ret.append((char)(decoded & 0xff));
                // The low 2 bits become the top of byte three.
                charTranslation = (byte)((nextTranslation & 3) << 6);
                switchState = 3;
                break;

            case 3:
                decoded = (byte)(charTranslation | nextTranslation);
                ret.append((char)(decoded & 0xff));
                // The group is complete, so the pending bits are cleared for the next group.
                charTranslation = 0;
                switchState = 0;
                break;

            default:
                throw new HTTPAuthorizationException("internal error: illegal switch state in decode");
            }
        }
        return ret.toString();
    }

}
