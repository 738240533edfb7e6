/* Stand-in for the server's native library jpl40: each native method hands on to a static
   method of the same name on the Java side of the stand-in (stubs/java/standin). */
#include "fwd.h"

/* oracle.lang.NLS */
JNIEXPORT void JNICALL Java_oracle_lang_NLS_init(JNIEnv *e, jclass c)
{ K("standin/Lang"); VOID("init", "()V"); }
JNIEXPORT jint JNICALL Java_oracle_lang_NLS_NLSBufferSize(JNIEnv *e, jclass c, jcharArray a0, jint a1)
{ K("standin/Lang"); RET(Int, "NLSBufferSize", "([CI)I", a0, a1); }
JNIEXPORT jint JNICALL Java_oracle_lang_NLS_length(JNIEnv *e, jclass c, jbyteArray a0, jint a1, jint a2)
{ K("standin/Lang"); RET(Int, "length", "([BII)I", a0, a1, a2); }
JNIEXPORT jint JNICALL Java_oracle_lang_NLS_Unicode2NLS(JNIEnv *e, jclass c, jcharArray a0, jbyteArray a1, jint a2, jint a3, jint a4, jint a5)
{ K("standin/Lang"); RET(Int, "Unicode2NLS", "([C[BIIII)I", a0, a1, a2, a3, a4, a5); }
JNIEXPORT jint JNICALL Java_oracle_lang_NLS_NLS2Unicode(JNIEnv *e, jclass c, jbyteArray a0, jcharArray a1, jint a2, jint a3, jint a4, jint a5)
{ K("standin/Lang"); RET(Int, "NLS2Unicode", "([B[CIIII)I", a0, a1, a2, a3, a4, a5); }

/* oracle.plsql.PBoolean */
JNIEXPORT jint JNICALL Java_oracle_plsql_PBoolean_getValueN(JNIEnv *e, jobject o, jbyteArray a0, jint a1)
{ K("standin/Pl"); RET(Int, "getValueN", "(Loracle/plsql/PBoolean;[BI)I", o, a0, a1); }
JNIEXPORT void JNICALL Java_oracle_plsql_PBoolean_setValueN(JNIEnv *e, jobject o, jbyteArray a0, jint a1, jint a2)
{ K("standin/Pl"); VOID("setValueN", "(Loracle/plsql/PBoolean;[BII)V", o, a0, a1, a2); }

/* oracle.plsql.PDouble */
JNIEXPORT jint JNICALL Java_oracle_plsql_PDouble_getValueN(JNIEnv *e, jobject o, jbyteArray a0, jint a1)
{ K("standin/Pl"); RET(Int, "getValueN", "(Loracle/plsql/PDouble;[BI)I", o, a0, a1); }
JNIEXPORT void JNICALL Java_oracle_plsql_PDouble_setValueN(JNIEnv *e, jobject o, jbyteArray a0, jint a1, jint a2)
{ K("standin/Pl"); VOID("setValueN", "(Loracle/plsql/PDouble;[BII)V", o, a0, a1, a2); }

/* oracle.plsql.PDoubleArray */
JNIEXPORT jint JNICALL Java_oracle_plsql_PDoubleArray_getValue(JNIEnv *e, jobject o, jbyteArray a0, jint a1)
{ K("standin/Pl"); RET(Int, "getValue", "(Loracle/plsql/PDoubleArray;[BI)I", o, a0, a1); }
JNIEXPORT void JNICALL Java_oracle_plsql_PDoubleArray_setValue(JNIEnv *e, jobject o, jbyteArray a0, jint a1, jint a2)
{ K("standin/Pl"); VOID("setValue", "(Loracle/plsql/PDoubleArray;[BII)V", o, a0, a1, a2); }

/* oracle.plsql.PInteger */
JNIEXPORT jint JNICALL Java_oracle_plsql_PInteger_getValueN(JNIEnv *e, jobject o, jbyteArray a0, jint a1)
{ K("standin/Pl"); RET(Int, "getValueN", "(Loracle/plsql/PInteger;[BI)I", o, a0, a1); }
JNIEXPORT void JNICALL Java_oracle_plsql_PInteger_setValueN(JNIEnv *e, jobject o, jbyteArray a0, jint a1, jint a2)
{ K("standin/Pl"); VOID("setValueN", "(Loracle/plsql/PInteger;[BII)V", o, a0, a1, a2); }

/* oracle.plsql.PLSQLBlock */
JNIEXPORT jint JNICALL Java_oracle_plsql_PLSQLBlock_sOpenCursor(JNIEnv *e, jobject o, jobject a0)
{ K("standin/Pl"); RET(Int, "sOpenCursor", "(Loracle/plsql/PLSQLBlock;Loracle/rdbms/Session;)I", o, a0); }
JNIEXPORT void JNICALL Java_oracle_plsql_PLSQLBlock_sCloseCursor(JNIEnv *e, jobject o, jobject a0, jint a1)
{ K("standin/Pl"); VOID("sCloseCursor", "(Loracle/plsql/PLSQLBlock;Loracle/rdbms/Session;I)V", o, a0, a1); }
JNIEXPORT void JNICALL Java_oracle_plsql_PLSQLBlock_sParseStatement(JNIEnv *e, jobject o, jobject a0, jint a1)
{ K("standin/Pl"); VOID("sParseStatement", "(Loracle/plsql/PLSQLBlock;Loracle/rdbms/Session;I)V", o, a0, a1); }
JNIEXPORT void JNICALL Java_oracle_plsql_PLSQLBlock_sBindNExecute(JNIEnv *e, jobject o, jobject a0, jint a1, jobjectArray a2)
{ K("standin/Pl"); VOID("sBindNExecute", "(Loracle/plsql/PLSQLBlock;Loracle/rdbms/Session;I[Loracle/plsql/Variable;)V", o, a0, a1, a2); }

/* oracle.rdbms.SessionPeer */
JNIEXPORT void JNICALL Java_oracle_rdbms_SessionPeer_logon__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2(JNIEnv *e, jobject o, jstring a0, jstring a1, jstring a2)
{ K("standin/Pl"); VOID("logon", "(Loracle/rdbms/SessionPeer;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", o, a0, a1, a2); }
JNIEXPORT void JNICALL Java_oracle_rdbms_SessionPeer_logon__Ljava_lang_String_2(JNIEnv *e, jobject o, jstring a0)
{ K("standin/Pl"); VOID("logon", "(Loracle/rdbms/SessionPeer;Ljava/lang/String;)V", o, a0); }
JNIEXPORT void JNICALL Java_oracle_rdbms_SessionPeer_logoff(JNIEnv *e, jobject o)
{ K("standin/Pl"); VOID("logoff", "(Loracle/rdbms/SessionPeer;)V", o); }
JNIEXPORT void JNICALL Java_oracle_rdbms_SessionPeer_commit(JNIEnv *e, jobject o)
{ K("standin/Pl"); VOID("commit", "(Loracle/rdbms/SessionPeer;)V", o); }
JNIEXPORT void JNICALL Java_oracle_rdbms_SessionPeer_rollback(JNIEnv *e, jobject o)
{ K("standin/Pl"); VOID("rollback", "(Loracle/rdbms/SessionPeer;)V", o); }
JNIEXPORT void JNICALL Java_oracle_rdbms_SessionPeer_autoCommit(JNIEnv *e, jobject o, jboolean a0)
{ K("standin/Pl"); VOID("autoCommit", "(Loracle/rdbms/SessionPeer;Z)V", o, a0); }
JNIEXPORT jboolean JNICALL Java_oracle_rdbms_SessionPeer_isConnected(JNIEnv *e, jobject o)
{ K("standin/Pl"); RET(Boolean, "isConnected", "(Loracle/rdbms/SessionPeer;)Z", o); }
JNIEXPORT jstring JNICALL Java_oracle_rdbms_SessionPeer_getSessionInfo(JNIEnv *e, jobject o)
{ K("standin/Pl"); RET(Object, "getSessionInfo", "(Loracle/rdbms/SessionPeer;)Ljava/lang/String;", o); }
