/* Stand-in for the server's native library jservletn40: each native method hands on to a static
   method of the same name on the Java side of the stand-in (stubs/java/standin). */
#include "fwd.h"

/* oracle.OAS.servlet.ServletConfig */
JNIEXPORT jstring JNICALL Java_oracle_OAS_servlet_ServletConfig_getSectionName(JNIEnv *e, jclass c)
{ K("standin/Servletn"); RET(Object, "getSectionName", "()Ljava/lang/String;"); }
JNIEXPORT jstring JNICALL Java_oracle_OAS_servlet_ServletConfig_getCartName(JNIEnv *e, jclass c)
{ K("standin/Servletn"); RET(Object, "getCartName", "()Ljava/lang/String;"); }

/* oracle.OAS.servlet.ServletContext */
JNIEXPORT jstring JNICALL Java_oracle_OAS_servlet_ServletContext_getKname(JNIEnv *e, jclass c, jstring a0, jint a1)
{ K("standin/Servletn"); RET(Object, "getKname", "(Ljava/lang/String;I)Ljava/lang/String;", a0, a1); }
JNIEXPORT jstring JNICALL Java_oracle_OAS_servlet_ServletContext_getActMimeType(JNIEnv *e, jclass c, jstring a0)
{ K("standin/Servletn"); RET(Object, "getActMimeType", "(Ljava/lang/String;)Ljava/lang/String;", a0); }

/* oracle.OAS.servlet.ServletRequest */
JNIEXPORT jstring JNICALL Java_oracle_OAS_servlet_ServletRequest_getRequestInfo(JNIEnv *e, jobject o)
{ K("standin/Servletn"); RET(Object, "getRequestInfo", "(Loracle/OAS/servlet/ServletRequest;)Ljava/lang/String;", o); }
JNIEXPORT jstring JNICALL Java_oracle_OAS_servlet_ServletRequest_getSessionInfo(JNIEnv *e, jobject o)
{ K("standin/Sessions"); RET(Object, "getSessionInfo", "(Loracle/OAS/servlet/ServletRequest;)Ljava/lang/String;", o); }
JNIEXPORT void JNICALL Java_oracle_OAS_servlet_ServletRequest_setUseCookie(JNIEnv *e, jobject o, jboolean a0)
{ K("standin/Sessions"); VOID("setUseCookie", "(Loracle/OAS/servlet/ServletRequest;Z)V", o, a0); }

/* oracle.OAS.servlet.ServletUtil */
JNIEXPORT jint JNICALL Java_oracle_OAS_servlet_ServletUtil_read(JNIEnv *e, jclass c, jlong a0)
{ K("standin/Servletn"); RET(Int, "read", "(J)I", a0); }
JNIEXPORT void JNICALL Java_oracle_OAS_servlet_ServletUtil_returnHTTPErrorMessage(JNIEnv *e, jclass c, jlong a0, jint a1, jstring a2)
{ K("standin/Servletn"); VOID("returnHTTPErrorMessage", "(JILjava/lang/String;)V", a0, a1, a2); }
JNIEXPORT void JNICALL Java_oracle_OAS_servlet_ServletUtil_returnHTTPError(JNIEnv *e, jclass c, jlong a0, jint a1)
{ K("standin/Servletn"); VOID("returnHTTPError", "(JI)V", a0, a1); }
JNIEXPORT jstring JNICALL Java_oracle_OAS_servlet_ServletUtil_rewriteURL(JNIEnv *e, jclass c, jlong a0, jstring a1)
{ K("standin/Sessions"); RET(Object, "rewriteURL", "(JLjava/lang/String;)Ljava/lang/String;", a0, a1); }

/* oracle.OAS.servlet.http.HttpSession */
JNIEXPORT jint JNICALL Java_oracle_OAS_servlet_http_HttpSession_setIdleTime(JNIEnv *e, jclass c, jlong a0, jstring a1, jint a2)
{ K("standin/Sessions"); RET(Int, "setIdleTime", "(JLjava/lang/String;I)I", a0, a1, a2); }
JNIEXPORT jstring JNICALL Java_oracle_OAS_servlet_http_HttpSession_getSessId(JNIEnv *e, jclass c, jlong a0)
{ K("standin/Sessions"); RET(Object, "getSessId", "(J)Ljava/lang/String;", a0); }
JNIEXPORT jint JNICALL Java_oracle_OAS_servlet_http_HttpSession_getIdleTime(JNIEnv *e, jclass c, jlong a0, jstring a1)
{ K("standin/Sessions"); RET(Int, "getIdleTime", "(JLjava/lang/String;)I", a0, a1); }
JNIEXPORT jstring JNICALL Java_oracle_OAS_servlet_http_HttpSession_createSessId(JNIEnv *e, jclass c, jlong a0)
{ K("standin/Sessions"); RET(Object, "createSessId", "(J)Ljava/lang/String;", a0); }
JNIEXPORT jint JNICALL Java_oracle_OAS_servlet_http_HttpSession_destroySessId(JNIEnv *e, jclass c, jlong a0, jstring a1)
{ K("standin/Sessions"); RET(Int, "destroySessId", "(JLjava/lang/String;)I", a0, a1); }
JNIEXPORT jint JNICALL Java_oracle_OAS_servlet_http_HttpSession_getConfigTimeOut(JNIEnv *e, jclass c)
{ K("standin/Sessions"); RET(Int, "getConfigTimeOut", "()I"); }

/* oracle.OAS.servlet.jniContext */
JNIEXPORT jstring JNICALL Java_oracle_OAS_servlet_jniContext_identifyListenerKey(JNIEnv *e, jclass c)
{ K("standin/Servletn"); RET(Object, "identifyListenerKey", "()Ljava/lang/String;"); }
JNIEXPORT jobject JNICALL Java_oracle_OAS_servlet_jniContext_getListenerDirMapInfo(JNIEnv *e, jclass c)
{ K("standin/Servletn"); RET(Object, "getListenerDirMapInfo", "()Ljava/util/Hashtable;"); }
JNIEXPORT void JNICALL Java_oracle_OAS_servlet_jniContext_getwrbappinfo(JNIEnv *e, jclass c)
{ K("standin/Servletn"); VOID("getwrbappinfo", "()V"); }
