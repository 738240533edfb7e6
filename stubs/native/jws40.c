/* Stand-in for the server's native library jws40: each native method hands on to a static
   method of the same name on the Java side of the stand-in (stubs/java/standin). */
#include "fwd.h"

/* oracle.owas.session.JWebSession */
JNIEXPORT jstring JNICALL Java_oracle_owas_session_JWebSession_getSessId(JNIEnv *e, jclass c, jlong a0)
{ K("standin/Sessions"); RET(Object, "getSessId", "(J)Ljava/lang/String;", a0); }
JNIEXPORT jstring JNICALL Java_oracle_owas_session_JWebSession_createSessId(JNIEnv *e, jclass c, jlong a0)
{ K("standin/Sessions"); RET(Object, "createSessId", "(J)Ljava/lang/String;", a0); }
JNIEXPORT jint JNICALL Java_oracle_owas_session_JWebSession_destroySessId(JNIEnv *e, jclass c, jlong a0, jstring a1)
{ K("standin/Sessions"); RET(Int, "destroySessId", "(JLjava/lang/String;)I", a0, a1); }
JNIEXPORT jint JNICALL Java_oracle_owas_session_JWebSession_getIdleTime(JNIEnv *e, jclass c, jlong a0, jstring a1)
{ K("standin/Sessions"); RET(Int, "getIdleTime", "(JLjava/lang/String;)I", a0, a1); }
JNIEXPORT jint JNICALL Java_oracle_owas_session_JWebSession_setIdleTime(JNIEnv *e, jclass c, jlong a0, jstring a1, jint a2)
{ K("standin/Sessions"); RET(Int, "setIdleTime", "(JLjava/lang/String;I)I", a0, a1, a2); }
JNIEXPORT jstring JNICALL Java_oracle_owas_session_JWebSession_rewriteUrl(JNIEnv *e, jclass c, jlong a0, jstring a1)
{ K("standin/Sessions"); RET(Object, "rewriteUrl", "(JLjava/lang/String;)Ljava/lang/String;", a0, a1); }
