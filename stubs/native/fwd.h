/* Stand-in for the server's native layer: the forwarding macros its libraries share. K names the
   Java class of the stand-in; RET and VOID call its static method of the given name and signature,
   passing on the arguments (an instance native passes its object first). */
#include <jni.h>

#define K(cls) jclass k = (*e)->FindClass(e, cls)
#define M(n, s) jmethodID m = k ? (*e)->GetStaticMethodID(e, k, n, s) : 0
#define RET(T, n, s, ...) M(n, s); return m ? (*e)->CallStatic##T##Method(e, k, m, ##__VA_ARGS__) : 0
#define VOID(n, s, ...) M(n, s); if (m) (*e)->CallStaticVoidMethod(e, k, m, ##__VA_ARGS__)
