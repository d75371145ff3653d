/*
 * Stand-in for the native engine library (built as the library that CiServer loads). It does no
 * work of its own: every native method of the SelneRex wrappers forwards to the Java peer whose
 * handle the wrapper keeps (SelneRex.stub.ServerPeer.get), calling the peer's method of the same
 * name and signature. An exception that the peer throws reaches the caller as a CiException.
 */
#include <jni.h>
#include <stdarg.h>

static jclass peers;
static jmethodID getPeer, failure;
static jfieldID handle;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *e;
    (*vm)->GetEnv(vm, (void **)&e, JNI_VERSION_1_8);
    peers = (*e)->NewGlobalRef(e, (*e)->FindClass(e, "SelneRex/stub/ServerPeer"));
    getPeer = (*e)->GetStaticMethodID(e, peers, "get", "(J)Ljava/lang/Object;");
    failure = (*e)->GetStaticMethodID(e, peers, "failure", "(Ljava/lang/Throwable;)Ljava/lang/Throwable;");
    handle = (*e)->GetFieldID(e, (*e)->FindClass(e, "SelneRex/CiSuperObject"), "referenceToNative", "J");
    return JNI_VERSION_1_8;
}

/* Defines a forwarder to the peer's method n with signature sig; "call" runs it with args a. */
#define CALL(name, R, call) \
static R name(JNIEnv *e, jobject s, const char *n, const char *sig, ...) \
{ \
    R r = 0; \
    va_list a; \
    jobject p = (*e)->CallStaticObjectMethod(e, peers, getPeer, (*e)->GetLongField(e, s, handle)); \
    jmethodID m = p == NULL ? NULL : (*e)->GetMethodID(e, (*e)->GetObjectClass(e, p), n, sig); \
    va_start(a, sig); \
    if (m != NULL) \
        call; \
    va_end(a); \
    jthrowable t = (*e)->ExceptionOccurred(e); \
    if (t != NULL) \
    { \
        (*e)->ExceptionClear(e); \
        (*e)->Throw(e, (jthrowable)(*e)->CallStaticObjectMethod(e, peers, failure, t)); \
    } \
    return r; \
}
CALL(callV, jint, (*e)->CallVoidMethodV(e, p, m, a))
CALL(callI, jint, r = (*e)->CallIntMethodV(e, p, m, a))
CALL(callD, jdouble, r = (*e)->CallDoubleMethodV(e, p, m, a))
CALL(callO, jobject, r = (*e)->CallObjectMethodV(e, p, m, a))

#define L(c) "LSelneRex/" #c ";"
#define FN(R, c, n, ...) JNIEXPORT R JNICALL Java_SelneRex_##c##_##n(JNIEnv *e, jobject s, ##__VA_ARGS__)
#define V0(c, n) FN(void, c, n) { callV(e, s, #n, "()V"); }
#define I0(c, n) FN(jint, c, n) { return callI(e, s, #n, "()I"); }
#define D0(c, n) FN(jdouble, c, n) { return callD(e, s, #n, "()D"); }
#define O0(c, n, t) FN(jobject, c, n) { return callO(e, s, #n, "()" t); }
#define V1(c, n, sig, T) FN(void, c, n, T a) { callV(e, s, #n, sig, a); }
#define READER(c) \
    V1(c, setImage, "(" L(ICiImage) ")V", jobject) \
    FN(jint, c, Find, jint a) { return callI(e, s, "Find", "(I)I", a); } \
    O0(c, getBarcodes, L(ICiBarcodes))

V0(ICiServer, xOpenServer)
V0(ICiServer, xCloseServer)
O0(ICiServer, CreateImage, L(ICiImage))
O0(ICiServer, CreateBarcodePro, L(ICiBarcodePro))
O0(ICiServer, CreatePdf417, L(ICiPdf417))
O0(ICiServer, CreateDataMatrix, L(ICiDataMatrix))
O0(ICiServer, CreateQR, L(ICiQR))
O0(ICiServer, CreateRepair, L(ICiRepair))
O0(ICiServer, CreateTools, L(ICiTools))
I0(ICiServer, getVerMajor)
I0(ICiServer, getVerMinor)
I0(ICiServer, getVerRelease)
FN(jobject, ICiServer, getInfo, jobject t, jint d)
{
    return callO(e, s, "getInfo", "(" L(EInfoType) "I)Ljava/lang/String;", t, d);
}

FN(void, ICiImage, Open, jobject f, jint p) { callV(e, s, "Open", "(Ljava/lang/String;I)V", f, p); }
FN(void, ICiImage, SaveAs, jobject f, jobject t)
{
    callV(e, s, "SaveAs", "(Ljava/lang/String;" L(EFileFormat) ")V", f, t);
}
FN(void, ICiImage, CreateBpp, jint w, jint h, jint b) { callV(e, s, "CreateBpp", "(III)V", w, h, b); }
V1(ICiImage, LoadFromMemory, "([B)V", jobject)
O0(ICiImage, SaveToMemoryGM, "[B")
O0(ICiImage, getIsValid, L(EBoolean))
V0(ICiImage, Close)
V0(ICiImage, ToBitonal)
V0(ICiImage, ToGrayscale)
V0(ICiImage, Delete)
I0(ICiImage, getPageCount)
I0(ICiImage, getWidth)
I0(ICiImage, getHeight)
I0(ICiImage, getBitsPerPixel)
I0(ICiImage, getLineBytes)
I0(ICiImage, getHorzDpi)
I0(ICiImage, getVertDpi)

READER(ICiBarcodePro)
READER(ICiPdf417)
READER(ICiDataMatrix)
READER(ICiQR)
V1(ICiBarcodePro, setAutoDetect1D, "(" L(EBoolean) ")V", jobject)
V1(ICiBarcodePro, setType, "(" L(FBarcodeType) ")V", jobject)
O0(ICiBarcodePro, getImage, L(ICiImage))
V0(ICiBarcodePro, Delete)

FN(jobject, ICiBarcodes, getItem, jint i) { return callO(e, s, "getItem", "(I)" L(ICiBarcode), i); }
O0(ICiBarcode, getType, L(EBarcodeType))
O0(ICiBarcode, getRotation, L(EBarcodeRotation))
O0(ICiBarcode, getRect, L(ICiRect))
O0(ICiBarcode, getText, "Ljava/lang/String;")
O0(ICiBarcode, getData, "[B")
I0(ICiBarcode, getLength)
D0(ICiBarcode, getModuleSize)
I0(ICiRect, getLeft)
I0(ICiRect, getTop)
I0(ICiRect, getRight)
I0(ICiRect, getBottom)

V1(ICiRepair, setImage, "(" L(ICiImage) ")V", jobject)
FN(void, ICiRepair, BorderExtract, jobject f, jobject a)
{
    callV(e, s, "BorderExtract", "(" L(EBorderExtractFlags) L(EBorderExtractAlgorithm) ")V", f, a);
}
V1(ICiRepair, setPLineCurvature, "(" L(ELineCurvature) ")V", jobject)
V1(ICiRepair, setPMinLineLength, "(I)V", jint)
V1(ICiRepair, setPMaxLineGap, "(I)V", jint)
FN(void, ICiRepair, DeleteLines, jobject d, jobject r)
{
    callV(e, s, "DeleteLines", "(" L(ELineDirection) L(EBoolean) ")V", d, r);
}
V0(ICiRepair, AutoDeskew)
V0(ICiRepair, AutoRotate)
FN(void, ICiRepair, CleanNoiseExt, jobject f, jint w, jint h, jint d, jint x)
{
    callV(e, s, "CleanNoiseExt", "(" L(ECleanNoiseFlags) "IIII)V", f, w, h, d, x);
}
V0(ICiRepair, RemovePunchHoles)
FN(void, ICiRepair, AutoCrop, jint l, jint t, jint r, jint b) { callV(e, s, "AutoCrop", "(IIII)V", l, t, r, b); }
FN(void, ICiRepair, AdvancedBinarize, jint d, jdouble a, jdouble b)
{
    callV(e, s, "AdvancedBinarize", "(IDD)V", d, a, b);
}

V1(ICiTools, setImage, "(" L(ICiImage) ")V", jobject)
D0(ICiTools, MeasureSkew)
D0(ICiTools, getRConfidence)
O0(ICiTools, MeasureRotation, L(EPageRotation))
I0(ICiTools, CountPixels)
O0(ICiTools, MeasureMargins, L(ICiRect))
