package oracle.oas.session;

import java.util.Hashtable;

/**
 * What the session store keeps for one session id.
 */
class SessionState
{
    long created = System.currentTimeMillis();
    // time of the latest lookup, the creation time until the first one
    long accessed = created;
    // true until the first lookup after the start
    boolean fresh = true;
    boolean local;
    Hashtable values = new Hashtable();
    Hashtable listeners = new Hashtable();
}
