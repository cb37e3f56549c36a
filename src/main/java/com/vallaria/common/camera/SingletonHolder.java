/*
 * Holds the shared back-camera CameraProvider, created when this class first loads.
 */
package com.vallaria.common.camera;

class SingletonHolder
{

    static final CameraProvider instance = new CameraProvider();
}
