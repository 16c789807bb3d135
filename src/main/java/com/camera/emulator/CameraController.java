/*
 * Declares the common controller operations (applying settings, raw parameter writes, aperture,
 * shutter speed and zoom control) and holds the state they share. Only camera and parameters
 * belong to an instance; every other field is static, so capability lists, limits, last applied
 * values and requested values are shared by all controller instances and survive when a new
 * controller replaces an old one. The capability lists start as null and the numeric limits as
 * zero until a subclass fills them. Subclasses read what the device accepted back into the plain
 * fields and keep what the caller asked for in the requested fields.
 */
package com.camera.emulator;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

abstract class CameraController {
    /**
     * Android camera parameters for this controller's camera; a subclass edits this object, and
     * the device only sees it after Camera.setParameters.
     */
    protected Camera.Parameters parameters = null;
    protected Camera camera = null;
    /**
     * Static, so the last picture size read from the device is shared by every instance.
     */
    protected static Camera.Size pictureSize;

    public CameraController() {};

    public abstract void applySettings();
    public abstract void setParameter(String param, String value);
    public abstract void setAperture(int index);
    public abstract void setShutterSpeed(int shut);
    public abstract void stopZoom();
    public abstract void startZoomWide();
    public abstract void startZoomTele();
    public abstract String getZoomState();

    /**
     * Capability lists; each stays null until a subclass constructor builds it, so calling a
     * method on one before then throws NullPointerException.
     */
    protected static ArrayList<String> supportedSceneModes = null;
    protected static ArrayList<String> supportedModes = null;
    protected static ArrayList<String> apertureFlashModes = null;
    protected static ArrayList<String> programFlashModes = null;
    protected static ArrayList<String> shutterFlashModes = null;
    protected static ArrayList<String> manualFlashModes = null;
    protected static ArrayList<String> colorEffectModes = null;
    protected static ArrayList<String> meteringModes = null;
    protected static ArrayList<String> focusModes = null;
    protected static ArrayList<String> whiteBalanceModes = null;
    protected static ArrayList<String> sceneModeList = null;
    protected static ArrayList<String> exposureModes = null;
    protected static ArrayList<Integer> isoValues = null;
    protected static ArrayList<Integer> manualIsoValues = null;
    protected static ArrayList<ArrayList<Integer>> apertureTable = null;
    protected static ArrayList<Integer> shutterSpeeds = null;
    protected static ArrayList<Integer> flashSteps = null;
    protected static ArrayList<Integer> manualShutterSpeeds = null;
    protected static boolean imageStabilizerOn;
    /**
     * Range limits for the adjustable values; they stay zero until a subclass sets them, so a
     * range check made earlier admits only zero.
     */
    protected static int apertureIndexMax = 0;
    protected static int previewSizeIndex;
    protected static int isoValue = 0;
    protected static int contrastMax = 0;
    protected static int contrastMin = 0;
    protected static int sharpnessMax = 0;
    protected static int sharpnessMin = 0;
    protected static int saturationMax = 0;
    protected static int saturationMin = 0;
    protected static int sharpness = 0;
    protected static int contrast = 0;
    protected static int saturation = 0;
    protected static int aperture = 0;
    /**
     * Last values the device accepted; these defaults are what the first controller applies before
     * anything has been read back.
     */
    protected static int jpegQuality = 100;
    protected static int exposureCompensation = 0;
    protected static int shutterSpeed = 0;
    protected static boolean contrastEnabled;
    protected static boolean saturationEnabled;
    protected static boolean zoomSupported;
    protected static boolean flashSupported;
    protected static float exposureStep = 0.0f;
    protected static int evMax = 0;
    protected static int evMin = 0;
    protected static String whiteBalance = Camera.Parameters.WHITE_BALANCE_AUTO;
    protected static String flashMode = Camera.Parameters.FLASH_MODE_OFF;
    protected static String colorEffect = Camera.Parameters.EFFECT_NONE;
    protected static String focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
    protected static String metering = "matrix";
    protected static String currentMode = "program";
    /**
     * Filled by Camera.Parameters.getPreviewFpsRange, so index 0 holds the minimum and index 1 the
     * maximum, both in frames per second times 1000.
     */
    protected static int[] previewFpsRange = new int[2];
    protected static List<Camera.Area> focusAreas = null;
    protected static int flashStep = 0;
    protected static int pictureFormat = 0;
    protected static int previewFormat = 0;
    protected static boolean acbOn = false;
    protected static boolean afLampOn = true;
    protected static String sceneMode = Camera.Parameters.SCENE_MODE_AUTO;

    // requested parameter values
    protected static int focusLocked = 0;
    protected static boolean stabilizerLocked = false;
    protected static String requestedMode = "program";
    protected static int requestedAperture = 0;
    protected static int requestedShutter = 0;
    protected static int requestedIso = 0;
    /**
     * Starts at 100 because the manual ISO list built by the subclass has no automatic entry.
     */
    protected static int requestedManualIso = 100;
    protected static int requestedContrast = 0;
    protected static int requestedSharpness = 0;
    protected static int requestedSaturation = 0;
    protected static String requestedMetering = "matrix";
    protected static boolean requestedStabilizer = true;
    protected static boolean requestedAfLamp = true;
    protected static int requestedFlashStep = 0;
    protected static boolean requestedAcb = false;
    protected static int previewWidth = 0;
    protected static int previewHeight = 0;
    protected static int pictureWidth = 0;
    protected static int pictureHeight = 0;

    protected static int zoomStep = 1;
    protected static int zoomMax = 0;
    /**
     * Last flash step asked for, kept even when it is outside the supported range so that
     * applySettings can reject it.
     */
    protected static int flashStepValue = 0;

    int[] colorTemperatures = {4100, 5000, 6200, 7500, 9200, 11400, 13900, 16500, 20300, 25200, 30800, 38600, 46700, 57000, 73300, 86100};
}
