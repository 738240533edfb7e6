/* Stand-in for the server's native library jsess40: each native method hands on to a static
   method of the same name on the Java side of the stand-in (stubs/java/standin). */
#include "fwd.h"

/* oracle.owas.session.WRBSession */
JNIEXPORT jstring JNICALL Java_oracle_owas_session_WRBSession_wrbEncodeURL(JNIEnv *e, jobject o, jlong a0, jstring a1, jclass a2)
{ K("standin/Sessions"); RET(Object, "wrbEncodeURL", "(Loracle/owas/session/WRBSession;JLjava/lang/String;Ljava/lang/Class;)Ljava/lang/String;", o, a0, a1, a2); }
JNIEXPORT jboolean JNICALL Java_oracle_owas_session_WRBSession_wrbIsInSession(JNIEnv *e, jobject o, jlong a0)
{ K("standin/Sessions"); RET(Boolean, "wrbIsInSession", "(Loracle/owas/session/WRBSession;J)Z", o, a0); }
JNIEXPORT jstring JNICALL Java_oracle_owas_session_WRBSession_wrbGetSessionID(JNIEnv *e, jobject o, jlong a0, jclass a1)
{ K("standin/Sessions"); RET(Object, "wrbGetSessionID", "(Loracle/owas/session/WRBSession;JLjava/lang/Class;)Ljava/lang/String;", o, a0, a1); }
JNIEXPORT void JNICALL Java_oracle_owas_session_WRBSession_wrbSessionTerm(JNIEnv *e, jobject o, jlong a0, jclass a1)
{ K("standin/Sessions"); VOID("wrbSessionTerm", "(Loracle/owas/session/WRBSession;JLjava/lang/Class;)V", o, a0, a1); }
JNIEXPORT jboolean JNICALL Java_oracle_owas_session_WRBSession_wrbSessionExists(JNIEnv *e, jobject o, jlong a0, jclass a1)
{ K("standin/Sessions"); RET(Boolean, "wrbSessionExists", "(Loracle/owas/session/WRBSession;JLjava/lang/Class;)Z", o, a0, a1); }
JNIEXPORT void JNICALL Java_oracle_owas_session_WRBSession_wrbSetCookie(JNIEnv *e, jobject o, jlong a0, jboolean a1, jclass a2)
{ K("standin/Sessions"); VOID("wrbSetCookie", "(Loracle/owas/session/WRBSession;JZLjava/lang/Class;)V", o, a0, a1, a2); }
JNIEXPORT void JNICALL Java_oracle_owas_session_WRBSession_wrbSetIdleTime(JNIEnv *e, jobject o, jlong a0, jint a1, jclass a2)
{ K("standin/Sessions"); VOID("wrbSetIdleTime", "(Loracle/owas/session/WRBSession;JILjava/lang/Class;)V", o, a0, a1, a2); }
JNIEXPORT jint JNICALL Java_oracle_owas_session_WRBSession_wrbGetIdleTime(JNIEnv *e, jobject o, jlong a0, jclass a1)
{ K("standin/Sessions"); RET(Int, "wrbGetIdleTime", "(Loracle/owas/session/WRBSession;JLjava/lang/Class;)I", o, a0, a1); }
