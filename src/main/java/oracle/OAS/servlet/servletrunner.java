package oracle.OAS.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;

import oracle.OAS.Services.Logger.LoggerMessage;
import oracle.html.HtmlPage;
import oracle.html.SimpleItem;
import oracle.owas.loader.WRBLoaderManager;
import oracle.owas.wrb.services.logger.OutputLogStream;

/**
 * A thin layer responsible for loading and initializing the servlet.
 * Handles the setup needed to load and initialize a servlet object.
 *
 */
public class servletrunner {

/**
 * Maintain a cache of servlets that we load. Every runner shares it: the server's, and the one
 * that RequestDispatcher runs its targets with.
 */
    private static Hashtable cachedServlets = new Hashtable();
    
    /**
     * Picks the client text from the exception type. Subtypes must be tested before their
     * supertypes, for example UnavailableException before ServletException and
     * IllegalArgumentException before RuntimeException.
     */
    static void handleError(Exception e) {
		StringWriter error = new StringWriter();
		e.printStackTrace(new PrintWriter(error));
		String msg = e.getMessage();
		String desc = "A servlet error occurred.";
		
		// guess at the meaning of the error and pick an appropriate message
		
		if (e instanceof OASConfigException) {
		    desc = 
			"An error occured attempting to run this servlet.<br>"+
			"The most likely explanation is an error in the configuration of Oracle Application Server.<br>"+
			"Please check the server log for a detailed message and double-check your server's configuration.";
		}
		else if (e instanceof IllegalArgumentException) {
		    desc = 
			"An error occured attempting to run this servlet.<br>"+
			"The most likely explanation is an error in the URL used to run this servlet.<br>"+
			"Please check the server log for a detailed message and double-check the URL you entered.";
		}
		else if (e instanceof ServletInstallException) {
		    desc = 
			"An error occured attempting to run this servlet.<br>"+
			"The most likely explanation is a problem with the configuration of the servlet.<br>"+
			"Please check the server log for a detailed message and double-check the location of your servlet class files.";
		}
		else if (e instanceof UnavailableException) {
		    desc = 
			"This servlet is currently unavailable to service requests.<br>"+
			"Please check the server log for a detailed message.";
		}
		else if (e instanceof ServletException) {
			desc = 
			"An error occured attempting to run this servlet.<br>"+
			"The most likely explanation is a problem specific to the servlet being invoked.<br>"+
			"Please check the server log for a detailed message.";
		}
		else if (e instanceof IOException) {
			desc = 
			"An I/O error occured attempting to run this servlet.<br>"+
			"The most likely explanation is a problem specific to the servlet being invoked.<br>"+
			"Please check the server log for a detailed message.";
		}
		else if (e instanceof ClassNotFoundException) {
			desc = 
			"Unable to locate the specified servlet.<br>"+
			"The most likely explanation is a problem with the servlet's location.<br>"+
			"Please check the server log for a detailed message.";
		}
		else if (e instanceof InstantiationException) {
			desc = 
			"Unable to instantiate the specified servlet.<br>"+
			"The most likely explanation is a problem with the servlet's location.<br>"+
			"Please check the server log for a detailed message.";
		}
		else if (e instanceof IllegalAccessException) {
			desc = 
			"Unable to create the specified servlet.<br>"+
			"The most likely explanation is a problem with the servlet's location.<br>"+
			"Please check the server log for a detailed message.";
		}
		else if (e instanceof RuntimeException) {
			desc = "An unexpected error occured attempting to run this servlet.<br>" +
			"The most likely explanation is a problem with the servlet code.<br>"+
			"Please check the server log for a detailed message.";
		}
		
		// write the error to the OAS log
		try {
		    // A failure to log is ignored so that the client page is still produced.
		    LoggerMessage logMessage = new LoggerMessage();
		    logMessage.setSeverity(OutputLogStream.SEVERITY_ERROR);
		    logMessage.write(msg+":"+error.toString());
		    logMessage.flush();
		    logMessage.close();
		}
		catch (IOException ioe) {
			// don't worry about it if we can't write to the log
		}
		
		// write the error to the client
		HtmlPage page = new HtmlPage("JServlet Error");					
		page.getBody().addItem(new SimpleItem("A Servlet Error Occurred").setHeading(2));
		page.getBody().addItem(desc);
		page.printHeader();
		page.print();

    }
    
    /**
     * Keeps one cacheObj per class name, holding the loaded class, its config and a linked list of
     * idle instances.
     */
    protected static synchronized servletWrapper getFromCache(String dir, String servletName)
	throws Exception {
	cacheObj holder = null;
    holder = (cacheObj)cachedServlets.get(servletName);
	if(holder == null) {
		holder = new cacheObj();
		// The class is cached by name only, so a later request with the same name but another dir
		// reuses this class.
		holder.servletClass = new WRBLoaderManager().ojsLoadClass(dir,servletName);
		holder.config = new ServletConfig(servletName);
		if (holder.config == null) {
			throw new OASConfigException("Unable to create a ServletConfig object\n");
		}
		cachedServlets.put(servletName,holder);
		holder.wrapper = null;
	}
		
	servletWrapper ret = holder.wrapper;
	// An empty list means a new instance is created and initialized with the shared config.
	if(ret == null) {
		ret = new servletWrapper();
		ret.servlet = (Servlet)holder.servletClass.newInstance();
		ret.servlet.init(holder.config); 
		ret.servletInfo = holder;
		ret.next = null;
		holder.wrapper = ret;
		// Only SingleThreadModel servlets are unshared. A shared instance stays at the head of the
		// list and is handed to every caller at once.
		holder.shared = !(ret.servlet instanceof SingleThreadModel);
    }
	// If this servlet is unshared, we'll put this element back in the
	// cache when the service method is done.
	if(!holder.shared) {
		// An unshared instance is taken off the list, so no other request gets it until
		// storeInCache pushes it back.
		holder.wrapper = ret.next;
		ret.next = null;
    }
	return ret;
    }
    
/**
 * Someone has finished with this servlet, place it back in the servlet cache.
 */
    protected static synchronized void storeInCache(servletWrapper ret) {

		// Pushes the instance onto the head of its class's idle list.
		cacheObj info = ret.servletInfo;
		ret.next = info.wrapper;
		info.wrapper = ret;
    }
    
/**
 * Allow someone to force servletrunner to free it's caches.
 */
    public static synchronized void freeCaches() {
		// Only instances currently in the idle lists are destroyed.
		Enumeration nums = cachedServlets.elements();

		while(nums.hasMoreElements()) {
			cacheObj info = (cacheObj)nums.nextElement();

			servletWrapper tmp = info.wrapper;
			while(tmp != null) {
				Servlet servlet = tmp.servlet;
				try {
					servlet.destroy();
				}
				catch (Exception exc) {}
				tmp = tmp.next;
			}
		}
		cachedServlets.clear();
    }
    
/**
 * Free the caches from the finalize() method, just incase someone
 * doesn't call freeCaches(). The cache is shared by every runner, so this frees every runner's
 * servlets.
 */
    protected void finalize() {
		freeCaches();
    }
    
    /**
     * The first "name=" prefix wins: "classname=Foo" gives "Foo".
     */
    private static String getArgument(String[] args, String name) {
		name += "=";
		for(int i = 0; i < args.length; i++) {
			if (args[i].startsWith(name))
				return args[i].substring(name.length());
		}
		return null;
    }

    private static String getClass(String[] args) {
		String name = "classname=";
		for(int i = 0; i < args.length; i++) {
			if (args[i].startsWith(name))
				return args[i].substring(name.length());
		}
		return null;
    }

    private static String getDir(String [] args) {
		String name = "dir=";
		for(int i = 0; i < args.length; i++) {
			if (args[i].startsWith(name))
				return args[i].substring(name.length());
		}
		return null;
    }


    private static String getDelegate(String [] args) {
		String name = "delegate=";
		for(int i = 0; i < args.length; i++) {
			if (args[i].startsWith(name))
				return args[i].substring(name.length());
		}
		return null;
    }


    public static void debug(String message) {
		System.out.println(message);
		System.out.flush();
    }
    
/**
 * Execute this request.
 *
 * @param args the arguments specified on this request.
 * @param request the servlet request everyone should know about.
 * @param response the servlet response.
 */
    public void exec(String[] args,
            ServletRequest request,
            ServletResponse response) {
		Servlet servlet;
		servletWrapper ret = null;
		
		try {
			// First determine which servlet will be launched.
			String servletName = getArgument(args, "classname");
			if (servletName == null)
				throw new IllegalArgumentException("A servlet name was not specified\n");

			String dir = getArgument(args, "dir");
			boolean isExternal = false;
			boolean isRelocatable = false;
			
			if(dir == null)
				throw new RuntimeException("A servlet physical directory was not specified\n");
			
			String createNew = getArgument(args, "create");
			if (createNew != null && createNew.compareTo("true") == 0)
				isExternal = true;

			String relocatable = getArgument(args, "delegate");
			if (relocatable != null && relocatable.compareTo("true") == 0)
				isRelocatable = true;

			// "create=true" replaces the passed request and response with new ones;
			// "delegate=true" is passed to the new request.
			if (isExternal) {
				request = new ServletRequest(isRelocatable);
				response = new ServletResponse();
			}
			
			if (request == null)
				throw new OASConfigException("ServletRequest object is null");

			if (response == null)
				throw new OASConfigException("ServletResponse object is null");
			
			// Check if this servlet is on the cache.
			ret = getFromCache(dir,servletName);
			servlet = ret.servlet;
			
		} catch(Exception e) {
			// Returns here because ret is not set, so nothing can be put back in the cache.
			handleError(e);
			return;
		}
		
		try {
			// here is where we are going to get servlet behaviour
			if (servlet instanceof HttpServlet) {
				// Both branches call the same service method.
				servlet.service(request, response);
			} 
			else 
				servlet.service(request, response);
			// Writes the pending headers if the servlet produced no output, and what the writer holds.
			response.flushBuffer();
		} catch (Exception e) {
			handleError(e);
		} 
		// An unshared instance is returned to the cache even when service threw. Shared instances
		// are never taken off their list.
		if(!ret.servletInfo.shared)
			// if this servlet is unshared then we want to put it back on the cache.
			storeInCache(ret);
	}
}
