// Stand-in for the face liveness SDK's detection callback (the code names it f.f.b.j.a; in the
// Megvii FaceID SDK it is DetectCallback.onDetectFinish). Code 1000 means the detection finished.
package facesdk;

public interface DetectCallback {
    void onDetectFinish(String bizToken, int errorCode, String errorMessage, String data);
}
