/* Stand-in for the server's native library jwrb40: each native method hands on to a static
   method of the same name on the Java side of the stand-in (stubs/java/standin). */
#include "fwd.h"

/* oracle.owas.nls.Message */
JNIEXPORT void JNICALL Java_oracle_owas_nls_Message_nFormatMesg(JNIEnv *e, jobject o, jlong a0)
{ K("standin/Log"); VOID("nFormatMesg", "(Loracle/owas/nls/Message;J)V", o, a0); }

/* oracle.owas.wrb.WRB */
JNIEXPORT jlong JNICALL Java_oracle_owas_wrb_WRB_getInstanceContext(JNIEnv *e, jclass c)
{ K("standin/Wrb"); RET(Long, "getInstanceContext", "()J"); }

/* oracle.owas.wrb.WRBBroadcast */
JNIEXPORT jboolean JNICALL Java_oracle_owas_wrb_WRBBroadcast_wrbbroadcast(JNIEnv *e, jobject o, jstring a0, jstring a1)
{ K("standin/Oscmd"); RET(Boolean, "wrbbroadcast", "(Loracle/owas/wrb/WRBBroadcast;Ljava/lang/String;Ljava/lang/String;)Z", o, a0, a1); }

/* oracle.owas.wrb.WRBOscmd */
JNIEXPORT jint JNICALL Java_oracle_owas_wrb_WRBOscmd_myCmd(JNIEnv *e, jobject o, jstring a0, jobjectArray a1, jintArray a2)
{ K("standin/Oscmd"); RET(Int, "myCmd", "(Loracle/owas/wrb/WRBOscmd;Ljava/lang/String;[Ljava/lang/String;[I)I", o, a0, a1, a2); }
JNIEXPORT jint JNICALL Java_oracle_owas_wrb_WRBOscmd_myOutput(JNIEnv *e, jobject o, jintArray a0, jintArray a1, jbyteArray a2, jbyteArray a3, jint a4)
{ K("standin/Oscmd"); RET(Int, "myOutput", "(Loracle/owas/wrb/WRBOscmd;[I[I[B[BI)I", o, a0, a1, a2, a3, a4); }
JNIEXPORT jint JNICALL Java_oracle_owas_wrb_WRBOscmd_waitFor(JNIEnv *e, jobject o, jint a0)
{ K("standin/Oscmd"); RET(Int, "waitFor", "(Loracle/owas/wrb/WRBOscmd;I)I", o, a0); }

/* oracle.owas.wrb.WRBPeer */
JNIEXPORT jlong JNICALL Java_oracle_owas_wrb_WRBPeer_ojsGetWRBContext(JNIEnv *e, jclass c)
{ K("standin/Wrb"); RET(Long, "ojsGetWRBContext", "()J"); }
JNIEXPORT jlong JNICALL Java_oracle_owas_wrb_WRBPeer_nGetWRBNDWContext(JNIEnv *e, jclass c, jlong a0)
{ K("standin/Wrb"); RET(Long, "nGetWRBNDWContext", "(J)J", a0); }
JNIEXPORT jlong JNICALL Java_oracle_owas_wrb_WRBPeer_nGetNewNDWContext(JNIEnv *e, jclass c)
{ K("standin/Wrb"); RET(Long, "nGetNewNDWContext", "()J"); }

/* oracle.owas.wrb.services.http.HTTP */
JNIEXPORT jstring JNICALL Java_oracle_owas_wrb_services_http_HTTP_getWRBAppName(JNIEnv *e, jobject o)
{ K("standin/Http"); RET(Object, "getWRBAppName", "(Loracle/owas/wrb/services/http/HTTP;)Ljava/lang/String;", o); }
JNIEXPORT jstring JNICALL Java_oracle_owas_wrb_services_http_HTTP_getWRBCartName(JNIEnv *e, jobject o)
{ K("standin/Http"); RET(Object, "getWRBCartName", "(Loracle/owas/wrb/services/http/HTTP;)Ljava/lang/String;", o); }
JNIEXPORT jbyteArray JNICALL Java_oracle_owas_wrb_services_http_HTTP_getWRBContent(JNIEnv *e, jobject o)
{ K("standin/Http"); RET(Object, "getWRBContent", "(Loracle/owas/wrb/services/http/HTTP;)[B", o); }
JNIEXPORT jint JNICALL Java_oracle_owas_wrb_services_http_HTTP_getWRBClientCertificate(JNIEnv *e, jobject o, jobject a0)
{ K("standin/Http"); RET(Int, "getWRBClientCertificate", "(Loracle/owas/wrb/services/http/HTTP;Ljava/io/ByteArrayOutputStream;)I", o, a0); }
JNIEXPORT void JNICALL Java_oracle_owas_wrb_services_http_HTTP_nGetURLParameters(JNIEnv *e, jobject o, jlong a0, jobject a1, jobject a2)
{ K("standin/Http"); VOID("nGetURLParameters", "(Loracle/owas/wrb/services/http/HTTP;JLjava/util/Vector;Ljava/util/Vector;)V", o, a0, a1, a2); }
JNIEXPORT jlong JNICALL Java_oracle_owas_wrb_services_http_HTTP_nInit(JNIEnv *e, jclass c, jlong a0)
{ K("standin/Http"); RET(Long, "nInit", "(J)J", a0); }
JNIEXPORT void JNICALL Java_oracle_owas_wrb_services_http_HTTP_nGetCGIEnvs(JNIEnv *e, jobject o, jlong a0, jobject a1, jobject a2)
{ K("standin/Http"); VOID("nGetCGIEnvs", "(Loracle/owas/wrb/services/http/HTTP;JLjava/util/Vector;Ljava/util/Vector;)V", o, a0, a1, a2); }

/* oracle.owas.wrb.services.http.HTTPEXT */
JNIEXPORT jobject JNICALL Java_oracle_owas_wrb_services_http_HTTPEXT_wrbMultipartElement(JNIEnv *e, jobject o, jlong a0)
{ K("standin/Multipart"); RET(Object, "wrbMultipartElement", "(Loracle/owas/wrb/services/http/HTTPEXT;J)Loracle/owas/wrb/services/http/MultipartElement;", o, a0); }

/* oracle.owas.wrb.services.http.MultipartElement */
JNIEXPORT void JNICALL Java_oracle_owas_wrb_services_http_MultipartElement_pinMoreData(JNIEnv *e, jobject o, jlong a0, jbyteArray a1, jint a2, jint a3, jlong a4, jint a5)
{ K("standin/Multipart"); VOID("pinMoreData", "(Loracle/owas/wrb/services/http/MultipartElement;J[BIIJI)V", o, a0, a1, a2, a3, a4, a5); }

/* oracle.owas.wrb.services.logger.RawOutputLogStream */
JNIEXPORT jlong JNICALL Java_oracle_owas_wrb_services_logger_RawOutputLogStream_nInit(JNIEnv *e, jclass c, jlong a0)
{ K("standin/Log"); RET(Long, "nInit", "(J)J", a0); }
JNIEXPORT void JNICALL Java_oracle_owas_wrb_services_logger_RawOutputLogStream_nOpenLog(JNIEnv *e, jobject o, jlong a0, jint a1, jobject a2)
{ K("standin/Log"); VOID("nOpenLog", "(Ljava/lang/Object;JILoracle/owas/nls/NLSString;)V", o, a0, a1, a2); }
JNIEXPORT void JNICALL Java_oracle_owas_wrb_services_logger_RawOutputLogStream_nWriteLog(JNIEnv *e, jobject o, jlong a0, jbyteArray a1, jint a2)
{ K("standin/Log"); VOID("nWriteLog", "(Ljava/lang/Object;J[BI)V", o, a0, a1, a2); }
JNIEXPORT void JNICALL Java_oracle_owas_wrb_services_logger_RawOutputLogStream_nCloseLog(JNIEnv *e, jobject o, jlong a0)
{ K("standin/Log"); VOID("nCloseLog", "(Ljava/lang/Object;J)V", o, a0); }
