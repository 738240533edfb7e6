/* Stand-in for the server's native library jrdio40: each native method hands on to a static
   method of the same name on the Java side of the stand-in (stubs/java/standin). */
#include "fwd.h"

/* oracle.owas.rdio.RedirectErrorStream */
JNIEXPORT void JNICALL Java_oracle_owas_rdio_RedirectErrorStream_ojsWrbLogMsg(JNIEnv *e, jobject o, jlong a0, jbyteArray a1, jlong a2, jint a3)
{ K("standin/Rdio"); VOID("ojsWrbLogMsg", "(Loracle/owas/rdio/RedirectErrorStream;J[BJI)V", o, a0, a1, a2, a3); }

/* oracle.owas.rdio.RedirectOutputStream */
JNIEXPORT void JNICALL Java_oracle_owas_rdio_RedirectOutputStream_ojsWrbWrite(JNIEnv *e, jobject o, jlong a0, jbyteArray a1, jlong a2, jlong a3)
{ K("standin/Rdio"); VOID("ojsWrbWrite", "(Loracle/owas/rdio/RedirectOutputStream;J[BJJ)V", o, a0, a1, a2, a3); }
JNIEXPORT void JNICALL Java_oracle_owas_rdio_RedirectOutputStream_ojsWrbWriteRegion(JNIEnv *e, jobject o, jlong a0, jbyteArray a1, jlong a2, jlong a3)
{ K("standin/Rdio"); VOID("ojsWrbWriteRegion", "(Loracle/owas/rdio/RedirectOutputStream;J[BJJ)V", o, a0, a1, a2, a3); }

/* oracle.owas.rdio.RedirectOutputStreamForWriter */
JNIEXPORT void JNICALL Java_oracle_owas_rdio_RedirectOutputStreamForWriter_ojsWrbWriteUseContext(JNIEnv *e, jobject o, jlong a0, jbyteArray a1, jlong a2, jlong a3)
{ K("standin/Rdio"); VOID("ojsWrbWriteUseContext", "(Loracle/owas/rdio/RedirectOutputStreamForWriter;J[BJJ)V", o, a0, a1, a2, a3); }
