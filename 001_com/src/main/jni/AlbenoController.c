/*
 * libAlbenoController: decodes one controller packet for ControllerCallbackImpl.updateData into a
 * new ControllerState_3DOF, then calls updateFromNative(state) on the same callback object.
 *
 * Packet, little-endian, 25 bytes: wButtons uint16, bTrigger uint8, sThumbX int16, sThumbY int16,
 * sRotaion 3 x float32 (yaw, pitch, roll), sAcceleration 3 x int16 (x, y, z).
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>

#define PACKET_LENGTH 25

static uint16_t read_u16(const uint8_t *p) {
    return (uint16_t)(p[0] | (p[1] << 8));
}

static float read_f32(const uint8_t *p) {
    uint32_t bits = (uint32_t)p[0] | ((uint32_t)p[1] << 8) | ((uint32_t)p[2] << 16) | ((uint32_t)p[3] << 24);
    float value;
    memcpy(&value, &bits, sizeof value);
    return value;
}

JNIEXPORT void JNICALL
Java_com_albeno_controller_ControllerCallbackImpl_updateData(JNIEnv *env, jobject thiz, jbyteArray data, jint length) {
    uint8_t p[PACKET_LENGTH];
    jfloat rotation[3];
    jshort acceleration[3];
    int i;

    if (length < PACKET_LENGTH) {
        return;
    }
    (*env)->GetByteArrayRegion(env, data, 0, PACKET_LENGTH, (jbyte *)p);
    if ((*env)->ExceptionCheck(env)) {
        return;
    }

    jclass stateClass = (*env)->FindClass(env, "com/albeno/controller/ControllerState_3DOF");
    if (stateClass == NULL) {
        return;
    }
    jobject state = (*env)->NewObject(env, stateClass, (*env)->GetMethodID(env, stateClass, "<init>", "()V"));
    if (state == NULL) {
        return;
    }
    (*env)->SetShortField(env, state, (*env)->GetFieldID(env, stateClass, "wButtons", "S"), (jshort)read_u16(p));
    (*env)->SetFloatField(env, state, (*env)->GetFieldID(env, stateClass, "bTrigger", "F"), (jfloat)p[2]);
    (*env)->SetShortField(env, state, (*env)->GetFieldID(env, stateClass, "sThumbX", "S"), (jshort)read_u16(p + 3));
    (*env)->SetShortField(env, state, (*env)->GetFieldID(env, stateClass, "sThumbY", "S"), (jshort)read_u16(p + 5));
    for (i = 0; i < 3; i++) {
        rotation[i] = read_f32(p + 7 + 4 * i);
        acceleration[i] = (jshort)read_u16(p + 19 + 2 * i);
    }
    jfloatArray rotationArray = (*env)->NewFloatArray(env, 3);
    jshortArray accelerationArray = (*env)->NewShortArray(env, 3);
    if (rotationArray == NULL || accelerationArray == NULL) {
        return;
    }
    (*env)->SetFloatArrayRegion(env, rotationArray, 0, 3, rotation);
    (*env)->SetShortArrayRegion(env, accelerationArray, 0, 3, acceleration);
    (*env)->SetObjectField(env, state, (*env)->GetFieldID(env, stateClass, "sRotaion", "[F"), rotationArray);
    (*env)->SetObjectField(env, state, (*env)->GetFieldID(env, stateClass, "sAcceleration", "[S"), accelerationArray);

    jmethodID update = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "updateFromNative",
            "(Lcom/albeno/controller/ControllerState_3DOF;)V");
    if (update == NULL) {
        return;
    }
    (*env)->CallVoidMethod(env, thiz, update, state);
}
