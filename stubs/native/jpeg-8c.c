/*
 * Stand-in for libjpeg-8c.so, the native JPEG library that EPSWifiPrintActivity loads in its static
 * block for the Epson print driver. The driver's stand-in (stubs/sdk/com/epson) copies the page
 * images itself and calls nothing here: the library only has to exist so that
 * System.loadLibrary("jpeg-8c") succeeds. The build compiles it with gcc for the machine's
 * architecture into target/native/libjpeg-8c.so, which is on the test JVM's java.library.path.
 */
const char jpeg_8c_stand_in[] = "jpeg-8c";
