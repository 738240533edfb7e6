/* Stand-in for the server's native library jnls40: each native method hands on to a static
   method of the same name on the Java side of the stand-in (stubs/java/standin). */
#include "fwd.h"

/* oracle.owas.nls.NLS_LANG */
JNIEXPORT jstring JNICALL Java_oracle_owas_nls_NLS_1LANG_getISOLanguage(JNIEnv *e, jclass c, jstring a0)
{ K("standin/Nls"); RET(Object, "getISOLanguage", "(Ljava/lang/String;)Ljava/lang/String;", a0); }
JNIEXPORT jstring JNICALL Java_oracle_owas_nls_NLS_1LANG_getOracleLanguage(JNIEnv *e, jclass c, jstring a0)
{ K("standin/Nls"); RET(Object, "getOracleLanguage", "(Ljava/lang/String;)Ljava/lang/String;", a0); }
JNIEXPORT jstring JNICALL Java_oracle_owas_nls_NLS_1LANG_getISOTerritory(JNIEnv *e, jclass c, jstring a0)
{ K("standin/Nls"); RET(Object, "getISOTerritory", "(Ljava/lang/String;)Ljava/lang/String;", a0); }
JNIEXPORT jstring JNICALL Java_oracle_owas_nls_NLS_1LANG_getOracleTerritory(JNIEnv *e, jclass c, jstring a0)
{ K("standin/Nls"); RET(Object, "getOracleTerritory", "(Ljava/lang/String;)Ljava/lang/String;", a0); }
JNIEXPORT jstring JNICALL Java_oracle_owas_nls_NLS_1LANG_getIANACharacterSet(JNIEnv *e, jclass c, jstring a0)
{ K("standin/Nls"); RET(Object, "getIANACharacterSet", "(Ljava/lang/String;)Ljava/lang/String;", a0); }
JNIEXPORT jstring JNICALL Java_oracle_owas_nls_NLS_1LANG_getOracleCharacterSet(JNIEnv *e, jclass c, jstring a0)
{ K("standin/Nls"); RET(Object, "getOracleCharacterSet", "(Ljava/lang/String;)Ljava/lang/String;", a0); }
JNIEXPORT jstring JNICALL Java_oracle_owas_nls_NLS_1LANG_getCurrentNLSLANGValue(JNIEnv *e, jclass c, jlong a0)
{ K("standin/Nls"); RET(Object, "getCurrentNLSLANGValue", "(J)Ljava/lang/String;", a0); }

/* oracle.owas.nls.OraCharacterSet */
JNIEXPORT jlong JNICALL Java_oracle_owas_nls_OraCharacterSet_init(JNIEnv *e, jclass c)
{ K("standin/Nls"); RET(Long, "init", "()J"); }
JNIEXPORT jstring JNICALL Java_oracle_owas_nls_OraCharacterSet_nGetCurrentCharSetName(JNIEnv *e, jclass c, jlong a0)
{ K("standin/Nls"); RET(Object, "nGetCurrentCharSetName", "(J)Ljava/lang/String;", a0); }
JNIEXPORT jlong JNICALL Java_oracle_owas_nls_OraCharacterSet_nGetCurrentCharSetID(JNIEnv *e, jclass c, jlong a0)
{ K("standin/Nls"); RET(Long, "nGetCurrentCharSetID", "(J)J", a0); }
JNIEXPORT jlong JNICALL Java_oracle_owas_nls_OraCharacterSet_nGetCharSetID(JNIEnv *e, jclass c, jlong a0, jstring a1)
{ K("standin/Nls"); RET(Long, "nGetCharSetID", "(JLjava/lang/String;)J", a0, a1); }
JNIEXPORT jint JNICALL Java_oracle_owas_nls_OraCharacterSet_nMaxCharWidth(JNIEnv *e, jclass c, jlong a0, jstring a1)
{ K("standin/Nls"); RET(Int, "nMaxCharWidth", "(JLjava/lang/String;)I", a0, a1); }
JNIEXPORT jint JNICALL Java_oracle_owas_nls_OraCharacterSet_nMinByteSize(JNIEnv *e, jclass c, jlong a0, jint a1, jlong a2, jlong a3)
{ K("standin/Nls"); RET(Int, "nMinByteSize", "(JIJJ)I", a0, a1, a2, a3); }
JNIEXPORT jint JNICALL Java_oracle_owas_nls_OraCharacterSet_nCharsToBytes(JNIEnv *e, jclass c, jlong a0, jcharArray a1, jbyteArray a2, jint a3, jint a4, jint a5, jlong a6)
{ K("standin/Nls"); RET(Int, "nCharsToBytes", "(J[C[BIIIJ)I", a0, a1, a2, a3, a4, a5, a6); }
JNIEXPORT jint JNICALL Java_oracle_owas_nls_OraCharacterSet_nBytesToChars(JNIEnv *e, jclass c, jlong a0, jbyteArray a1, jcharArray a2, jint a3, jint a4, jint a5, jlong a6)
{ K("standin/Nls"); RET(Int, "nBytesToChars", "(J[B[CIIIJ)I", a0, a1, a2, a3, a4, a5, a6); }
JNIEXPORT jint JNICALL Java_oracle_owas_nls_OraCharacterSet_nBytesToBytes(JNIEnv *e, jclass c, jlong a0, jbyteArray a1, jbyteArray a2, jint a3, jint a4, jlong a5, jint a6, jlong a7)
{ K("standin/Nls"); RET(Int, "nBytesToBytes", "(J[B[BIIJIJ)I", a0, a1, a2, a3, a4, a5, a6, a7); }
