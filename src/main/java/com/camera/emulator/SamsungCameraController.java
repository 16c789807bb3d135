/*
 * Drives a camera's parameter set through string keys for exposure mode, ISO, aperture, shutter
 * speed, metering, image settings, flash step and optical zoom. The constructor rebuilds the
 * static capability lists, writes the remembered requested values into the parameter copy and
 * pushes that copy once. Each setter edits only the local Camera.Parameters copy, and records the
 * value as requested only when it passes that setter's range or list check. applySettings pushes
 * the copy and reads the accepted values back into the shared static fields; on a runtime error it
 * writes the last known values back and pushes them again before throwing. The mode, ISO, aperture
 * and shutter checks all depend on the mode and zoom level read back from the parameters.
 */
package com.camera.emulator;

import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

final class SamsungCameraController extends CameraController {
    /**
     * Last exposure compensation written, recorded without a range check.
     */
    protected static int requestedExposure = 0;
    /**
     * applySettings rejects the settings whenever this is negative.
     */
    protected static int previewSizeOffset = 0;
    // zoom direction applied last and zoom direction requested now
    private static int zoomActive = 0;
    /**
     * Both hold -1 for wide, 1 for tele and 0 for stopped, as set by startZoomWide, startZoomTele
     * and stopZoom.
     */
    private static int zoomDirection = 0;

    private static int focusDistance = 0;

    private static int digitalZoom = 0;
    private static int sceneIndex = 0;

    /**
     * Because the capability lists are static, each construction clears and refills them so that
     * repeated controllers do not duplicate entries. It then replays the requested values, which
     * are static and so carry over from any earlier controller.
     */
    public SamsungCameraController(Camera nativeCamera) {
        // Take ownership of nativeCamera
        if(this.camera == null)
            this.camera = nativeCamera;

        if(this.parameters == null) {
            // Take copy of original parameters
            this.parameters = this.camera.getParameters();

            // Parse initial values to variables
            pictureSize = this.parameters.getPictureSize();
            // Stores the current range in the static array, so the call near the end of the
            // constructor writes the same values back.
            readPreviewFpsRange(this.previewFpsRange);
        }


        if(supportedModes == null) {
            supportedModes = new ArrayList<String>();
        } else {
            supportedModes.clear();
        }

        // Short codes compared against the "mode" parameter by getMode; a value not in this list
        // falls back to requestedMode.
        supportedModes.add("program");
        supportedModes.add("a");
        supportedModes.add("s");
        supportedModes.add("m");

        if(programFlashModes == null) {
            programFlashModes = new ArrayList<String>();
        } else {
            programFlashModes.clear();
        }

        // Flash modes allowed per exposure mode. applySettings rejects a flash mode missing from
        // the list of the requested mode, so program allows six, aperture three, and shutter and
        // manual two each.
        programFlashModes.add(Camera.Parameters.FLASH_MODE_OFF);
        programFlashModes.add(Camera.Parameters.FLASH_MODE_AUTO);
        programFlashModes.add("slow");
        programFlashModes.add("fillin");
        programFlashModes.add("red-eye");
        programFlashModes.add("red-eye-fix");

        if(apertureFlashModes == null) {
            apertureFlashModes = new ArrayList<String>();
        } else {
            apertureFlashModes.clear();
        }

        apertureFlashModes.add(Camera.Parameters.FLASH_MODE_OFF);
        apertureFlashModes.add("slow");
        apertureFlashModes.add("fillin");

        if(shutterFlashModes == null) {
            shutterFlashModes = new ArrayList<String>();
        } else {
            shutterFlashModes.clear();
        }

        shutterFlashModes.add(Camera.Parameters.FLASH_MODE_OFF);
        shutterFlashModes.add("fillin");

        if(manualFlashModes == null) {
            manualFlashModes = new ArrayList<>();
        } else {
            manualFlashModes.clear();
        }

        manualFlashModes.add(Camera.Parameters.FLASH_MODE_OFF);
        manualFlashModes.add("fillin");

        if(meteringModes == null) {
            meteringModes = new ArrayList<String>();
        } else {
            meteringModes.clear();
        }

        meteringModes.add("matrix");
        meteringModes.add("center");
        meteringModes.add("spot");


        if(SamsungCameraController.isoValues == null) {
            SamsungCameraController.isoValues = new ArrayList<Integer>();
        } else {
            SamsungCameraController.isoValues.clear();
        }

        SamsungCameraController.isoValues.add(0);      // for ISO AUTO
        SamsungCameraController.isoValues.add(100);    // for ISO SPORTS
        SamsungCameraController.isoValues.add(200);
        SamsungCameraController.isoValues.add(400);
        SamsungCameraController.isoValues.add(800);
        SamsungCameraController.isoValues.add(1600);
        SamsungCameraController.isoValues.add(3200);


        if(SamsungCameraController.manualIsoValues == null) {
            SamsungCameraController.manualIsoValues = new ArrayList<Integer>();
        } else {
            SamsungCameraController.manualIsoValues.clear();
        }

        // Manual mode uses this list, which has no 0 entry, so setIso(0) in manual mode writes
        // "auto" but leaves requestedManualIso unchanged.
        SamsungCameraController.manualIsoValues.add(100);
        SamsungCameraController.manualIsoValues.add(200);
        SamsungCameraController.manualIsoValues.add(400);
        SamsungCameraController.manualIsoValues.add(800);
        SamsungCameraController.manualIsoValues.add(1600);
        SamsungCameraController.manualIsoValues.add(3200);

        if(SamsungCameraController.shutterSpeeds == null) {
            SamsungCameraController.shutterSpeeds = new ArrayList<Integer>();
        } else {
            SamsungCameraController.shutterSpeeds.clear();
        }

        // setShutterSpeed writes the 1-based position of a value in this list as the
        // "shutter-speed" parameter, and applySettings maps it back. For example, -600 sits at
        // index 30, so it is written as 31, and 31 reads back as get(30) = -600. The list holds 46
        // entries, matching the bound checked in applySettings.
        SamsungCameraController.shutterSpeeds.add(160);
        SamsungCameraController.shutterSpeeds.add(130);
        SamsungCameraController.shutterSpeeds.add(100);
        SamsungCameraController.shutterSpeeds.add(80);
        SamsungCameraController.shutterSpeeds.add(60);
        SamsungCameraController.shutterSpeeds.add(50);
        SamsungCameraController.shutterSpeeds.add(40);
        SamsungCameraController.shutterSpeeds.add(32);
        SamsungCameraController.shutterSpeeds.add(25);
        SamsungCameraController.shutterSpeeds.add(20);
        SamsungCameraController.shutterSpeeds.add(16);
        SamsungCameraController.shutterSpeeds.add(13);
        SamsungCameraController.shutterSpeeds.add(10);
        SamsungCameraController.shutterSpeeds.add(8);
        SamsungCameraController.shutterSpeeds.add(6);
        SamsungCameraController.shutterSpeeds.add(-20);
        SamsungCameraController.shutterSpeeds.add(-25);
        SamsungCameraController.shutterSpeeds.add(-30);
        SamsungCameraController.shutterSpeeds.add(-40);
        SamsungCameraController.shutterSpeeds.add(-50);
        SamsungCameraController.shutterSpeeds.add(-60);
        SamsungCameraController.shutterSpeeds.add(-80);
        SamsungCameraController.shutterSpeeds.add(-100);
        SamsungCameraController.shutterSpeeds.add(-130);
        SamsungCameraController.shutterSpeeds.add(-150);
        SamsungCameraController.shutterSpeeds.add(-200);
        SamsungCameraController.shutterSpeeds.add(-250);
        SamsungCameraController.shutterSpeeds.add(-300);
        SamsungCameraController.shutterSpeeds.add(-400);
        SamsungCameraController.shutterSpeeds.add(-500);
        SamsungCameraController.shutterSpeeds.add(-600);
        SamsungCameraController.shutterSpeeds.add(-800);
        SamsungCameraController.shutterSpeeds.add(-1000);
        SamsungCameraController.shutterSpeeds.add(-1250);
        SamsungCameraController.shutterSpeeds.add(-1600);
        SamsungCameraController.shutterSpeeds.add(-2000);
        SamsungCameraController.shutterSpeeds.add(-2500);
        SamsungCameraController.shutterSpeeds.add(-3200);
        SamsungCameraController.shutterSpeeds.add(-4000);
        SamsungCameraController.shutterSpeeds.add(-5000);
        SamsungCameraController.shutterSpeeds.add(-6400);
        SamsungCameraController.shutterSpeeds.add(-8000);
        SamsungCameraController.shutterSpeeds.add(-10000);
        SamsungCameraController.shutterSpeeds.add(-12500);
        SamsungCameraController.shutterSpeeds.add(-16000);
        SamsungCameraController.shutterSpeeds.add(-20000);

        // aperture values for each zoom level 0..15
        final int[][] f = {
                {28, 32, 35, 40, 45, 50, 56, 63, 71, 80},       //  0
                {29, 33, 37, 41, 46, 52, 58, 65, 73, 83},       //  1
                {30, 34, 38, 43, 48, 54, 61, 68, 76, 86},       //  2
                {32, 36, 40, 45, 50, 56, 63, 71, 80},           //  3
                {34, 38, 42, 47, 53, 59, 67, 75, 84},           //  4
                {36, 40, 45, 50, 56, 63, 71, 80},               //  5
                {38, 42, 47, 53, 59, 66, 75, 84},               //  6
                {39, 43, 49, 54, 61, 69, 77, 86},               //  7
                {40, 45, 51, 57, 64, 72, 80},                   //  8
                {42, 48, 53, 60, 67, 75, 84},                   //  9
                {45, 50, 56, 63, 71, 79, 89},                   // 10
                {48, 54, 60, 68, 76, 85},                       // 11
                {51, 57, 64, 72, 81},                           // 12
                {55, 62, 69, 77, 87},                           // 13
                {58, 67, 74, 84},                               // 14
                {59, 69, 75, 85}                                // 15
        };

        // Copied into nested lists so that currentApertureList can return a row by zoom level. The
        // rows get shorter as zoom rises, so a value such as 80 is valid at level 0 but not at
        // level 15.
        if(apertureTable == null) {
            apertureTable = new ArrayList<>();
        } else {
            apertureTable.clear();
        }

        for(int i = 0; i < f.length; i++) {
            ArrayList<Integer> row = new ArrayList<>();
            for(int j = 0; j < f[i].length; j++) {
                row.add(f[i][j]);
            }
            apertureTable.add(row);
        }

        if(focusModes == null) {
            focusModes = new ArrayList<String>();
        } else {
            focusModes.clear();
        }

        focusModes.add(Camera.Parameters.FOCUS_MODE_AUTO);
        focusModes.add(Camera.Parameters.FOCUS_MODE_MACRO);
        focusModes.add("multi");


        if(colorEffectModes == null) {
            colorEffectModes = new ArrayList<String>();
        } else {
            colorEffectModes.clear();
        }

        colorEffectModes.add(Camera.Parameters.EFFECT_NONE);
        colorEffectModes.add(Camera.Parameters.EFFECT_NEGATIVE);
        colorEffectModes.add(Camera.Parameters.EFFECT_MONO);
        colorEffectModes.add(Camera.Parameters.EFFECT_SEPIA);
        colorEffectModes.add("antique");
        colorEffectModes.add("warm");
        colorEffectModes.add("cold");
        colorEffectModes.add("point-blue");
        colorEffectModes.add("point-red");
        colorEffectModes.add("point-yellow");

        if(flashSteps == null) {
            flashSteps = new ArrayList<Integer>();
        } else {
            flashSteps.clear();
        }

        flashSteps.add(10);
        flashSteps.add(12);
        flashSteps.add(14);
        flashSteps.add(16);
        flashSteps.add(18);
        flashSteps.add(20);
        flashSteps.add(22);
        flashSteps.add(24);
        flashSteps.add(26);
        flashSteps.add(28);
        flashSteps.add(30);
        flashSteps.add(32);
        flashSteps.add(34);
        flashSteps.add(36);
        flashSteps.add(38);
        flashSteps.add(40);


        // Fixed limits used by the range checks in setContrast, setSaturation, setSharpness and
        // applySettings.
        SamsungCameraController.apertureIndexMax = 15;
        SamsungCameraController.contrastMax = 2;
        SamsungCameraController.contrastMin = -2;
        SamsungCameraController.sharpnessMax = 2;
        SamsungCameraController.sharpnessMin = -2;
        SamsungCameraController.saturationMax = 2;
        SamsungCameraController.saturationMin = -2;
        SamsungCameraController.evMax = 2;
        SamsungCameraController.evMin = -2;
        SamsungCameraController.exposureStep = 0.5f;
        SamsungCameraController.contrastEnabled = true;
        SamsungCameraController.saturationEnabled = true;

        // The raw mode, shutter and aperture are written first so that getMode, which setMode,
        // setIso and the aperture check consult, already sees the requested mode. setMode then
        // replaces aperture and shutter with the values that mode allows.
        setParameter("mode", requestedMode);
        setParameter("shutter-speed", requestedShutter);
        setParameter("aperture", requestedAperture);
        setMode(requestedMode);
        setContrast(requestedContrast);
        setSaturation(requestedSaturation);
        setSharpness(requestedSharpness);
        setExposureCompensation(requestedExposure);
        // The requested aperture may belong to a zoom level other than the current one, so when it
        // is not supported the first entry of the current zoom row is used instead.
        if(isApertureSupported(requestedAperture))
            setAperture(requestedAperture);
        else
            setAperture(getDefaultAperture());
        setShutterSpeed(requestedShutter);
        setMetering(requestedMetering);
        setImageStabilizer(requestedStabilizer);
        setAfLamp(requestedAfLamp);
        setFlashStep(requestedFlashStep);
        // ISO is chosen by the mode read back, because manual mode keeps its own requested ISO
        // with no automatic value.
        if(this.getMode().equals("m"))
            setIso(requestedManualIso);
        else
            setIso(requestedIso);

        setAcb(requestedAcb);
        // The last applied values, which are the defaults on first construction, are written after
        // the requested ones.
        setJpegQuality(jpegQuality);
        setWhiteBalance(whiteBalance);
        setFlashMode(flashMode);
        setColorEffect(colorEffect);
        setFocusMode(focusMode);
        setMetering(metering);
        setPreviewFpsRange(previewFpsRange[0], previewFpsRange[1]);
        setPictureSize(pictureSize.width, pictureSize.height);
        // The only device write in the constructor; every setter above edited only the parameter
        // copy.
        this.camera.setParameters(this.parameters);
    }

    /**
     * Pushes the edited parameter copy to the camera and reads back what it kept. A preview size,
     * flash step or offset failure throws before the try block is reached. Any failure inside the
     * try, from the push or from parsing read-back values, runs the catch block, which writes back
     * the last known values and pushes them before throwing.
     */
    @Override
    public final void applySettings() {
        ArrayList<Camera.Size> previewSizes = (ArrayList<Camera.Size>) this.parameters.getSupportedPreviewSizes();
        int i, end;
        // When the parameters report no supported preview sizes, nothing is validated, pushed or
        // read back.
        if (previewSizes != null) {
            for (i = 0, end = previewSizes.size(); i < end; ++i) {
                if (this.parameters.getPreviewSize().equals(previewSizes.get(i))) {
                    break;
                }
            }

            // After the search, i equals end only when the current preview size matched no entry.
            // The same exception is thrown for a flash step outside -2..2 or a negative
            // previewSizeOffset.
            boolean previewSizeNotFound = i == end;
            previewSizeNotFound |= flashStepValue > 2 || flashStepValue < -2;
            previewSizeNotFound |= previewSizeOffset < 0;

            if (previewSizeNotFound) {
                throw new RuntimeException("Preview Size not Supported " + this.parameters.getPreviewSize().width + " " + this.parameters.getPreviewSize().height);
            }

            // Handling zoom-state
            if (zoomActive != 0) {     // if last requested zoom -state was non-zero then have to first
                // stop zoom and zoom-level should be updated
                if ((zoomDirection == 0) || ((zoomDirection * zoomActive) == -1)
                        || ((zoomDirection == -1) && (getZoomLevel() == 15))
                        || ((zoomDirection == 1) && (getZoomLevel() == 0))) {

                    // A running zoom is stopped and restarted when the new direction is stop, is a
                    // reversal (the product of two opposite directions is -1), or is wide at level
                    // 15 or tele at level 0. The direction is saved first because stopZoom clears
                    // zoomDirection.
                    int temp = zoomDirection;
                    this.zoomActive = 0;
                    // The stop is pushed on its own and given 300 ms before a new zoom action is
                    // written into the copy.
                    this.stopZoom();
                    this.camera.setParameters(this.parameters);
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException err) {
                        Log.e("Samsung Camera SDK", "Failed to sleep after zoom-stop.");
                    }
                    if (temp == -1) {
                        this.startZoomWide();
                    } else if (temp == 1) {
                        this.startZoomTele();
                    }
                }
            }

            // After a restart, startZoomWide or startZoomTele has set zoomDirection again, so
            // zoomActive records the direction now in effect.
            zoomActive = zoomDirection;
            try {
                // check for flash modes compatibility
                ArrayList<String> flashModeList = new ArrayList<>();
                // A mode outside the four leaves the list empty, so any flash mode then fails the
                // check below.
                String requestedMode = SamsungCameraController.requestedMode;
                if(requestedMode.equals("program"))
                    flashModeList = SamsungCameraController.programFlashModes;
                else if(requestedMode.equals("a"))
                    flashModeList = SamsungCameraController.apertureFlashModes;
                else if(requestedMode.equals("s"))
                    flashModeList = SamsungCameraController.shutterFlashModes;
                else if(requestedMode.equals("m"))
                    flashModeList = SamsungCameraController.manualFlashModes;

                if (!listContains(flashModeList, this.parameters.getFlashMode()))
                {
                    // Restores the last accepted flash mode in the copy; the throw is then caught
                    // below, which rolls back all the other settings as well.
                    this.setFlashMode(flashMode);
                    throw new RuntimeException("Error in setting parameters");
                }

                // From here on, any RuntimeException, including a NumberFormatException from the
                // parses below, triggers the rollback.
                this.camera.setParameters(this.parameters);

                // ISO read back: null, "auto" and "night" become 0, and "sports" becomes 100,
                // matching the first two isoValues entries. Any other string must parse as an
                // integer.
                String mode = getParameter("iso");

                if ((mode == null)
                        || mode.equals("auto") || mode.equals("night")) {
                    SamsungCameraController.isoValue = 0;
                } else if (mode.equals("sports")) {
                    SamsungCameraController.isoValue = 100;
                } else {
                    SamsungCameraController.isoValue = Integer.parseInt(mode);
                }

                if (getParameter("image-stabilizer").equals("ois")) {
                    SamsungCameraController.imageStabilizerOn = true;
                } else {
                    SamsungCameraController.imageStabilizerOn = false;
                }

                // Each read-back value outside its range is replaced by the requested value. For
                // example, a sharpness of 5 against the range -2..2 stores requestedSharpness.
                int tsharpness = Integer.parseInt(getParameter("sharpness"));
                if (tsharpness > SamsungCameraController.sharpnessMax || tsharpness < SamsungCameraController.sharpnessMin) {
                    this.sharpness = requestedSharpness;
                } else {
                    this.sharpness = tsharpness;
                }

                int tcontrast = Integer.parseInt(getParameter("contrast"));
                if (tcontrast > SamsungCameraController.contrastMax || tcontrast < SamsungCameraController.contrastMin) {
                    this.contrast = requestedContrast;
                } else {
                    this.contrast = tcontrast;
                }

                int tsaturation = Integer.parseInt(getParameter("saturation"));
                if (tsaturation > SamsungCameraController.saturationMax || tsaturation < SamsungCameraController.saturationMin) {
                    this.saturation = requestedSaturation;
                } else {
                    this.saturation = tsaturation;
                }

                // "auto" maps to 0. An aperture not in the current zoom row becomes 0 in shutter
                // or program mode and the requested aperture otherwise.
                mode = getParameter("aperture");
                if (mode.equals("auto"))
                    SamsungCameraController.aperture = 0;
                else {
                    int taperture = Integer.parseInt(getParameter("aperture"));

                    if(!isApertureSupported(taperture)) { // Reset aperture if is not supported in current mode
                        String zMode = this.getMode();
                        if(zMode.equals("s") || zMode.equals("program"))
                            SamsungCameraController.aperture = 0;
                        else
                            SamsungCameraController.aperture = requestedAperture;
                    } else
                        SamsungCameraController.aperture = taperture;
                }

                SamsungCameraController.jpegQuality = this.parameters.getJpegQuality();

                SamsungCameraController.exposureCompensation = this.parameters.getExposureCompensation();

                // "auto", -1 and 0 all mean automatic. Values 1..46 are a 1-based index into
                // shutterSpeeds, so 1 gives 160; anything else keeps the requested speed.
                mode = getParameter("shutter-speed");
                if (mode.equals("auto") || Integer.parseInt(getParameter("shutter-speed")) == -1 ||
                        Integer.parseInt(getParameter("shutter-speed")) == 0) {
                    SamsungCameraController.shutterSpeed = 0;
                } else {
                    int ts = Integer.parseInt(getParameter("shutter-speed"));
                    if (ts > 0 && ts <= 46) {   // Limit set to the last item of shutterSpeeds list
                        SamsungCameraController.shutterSpeed = SamsungCameraController.shutterSpeeds.get( ts - 1);
                    } else {
                        SamsungCameraController.shutterSpeed = requestedShutter;
                    }
                }

                SamsungCameraController.whiteBalance = this.parameters.getWhiteBalance();
                SamsungCameraController.flashMode = this.parameters.getFlashMode();
                SamsungCameraController.colorEffect = this.parameters.getColorEffect();
                SamsungCameraController.focusMode = this.parameters.getFocusMode();
                SamsungCameraController.metering = getParameter("metering");

                String meteringMode = this.getParameter("metering");

                // A metering value that is not matrix, center or spot is replaced by the requested
                // one.
                if(!listContains(SamsungCameraController.meteringModes, meteringMode))
                    SamsungCameraController.metering = requestedMetering;

                SamsungCameraController.currentMode = this.getMode();

                readPreviewFpsRange(SamsungCameraController.previewFpsRange);

                SamsungCameraController.pictureSize = this.parameters.getPictureSize();
                // The parameter holds the step shifted up by 2, so a read-back value of 0..4
                // becomes -2..2.
                SamsungCameraController.flashStep = Integer.parseInt(getParameter("flash-step")) - 2;

                SamsungCameraController.pictureFormat = this.parameters.getPictureFormat();
                SamsungCameraController.previewFormat = this.parameters.getPreviewFormat();

                String acb = getParameter("acb");
                if(acb.equals("on"))
                {
                    SamsungCameraController.acbOn = true;
                }
                else
                {
                    SamsungCameraController.acbOn = false;
                }

                String af = getParameter("af-lamp");
                if(af.equals("on"))
                {
                    SamsungCameraController.afLampOn = true;
                }
                else
                {
                    SamsungCameraController.afLampOn = false;
                }
                SamsungCameraController.focusAreas = this.parameters.getFocusAreas();
                SamsungCameraController.sceneMode = this.parameters.getSceneMode();

            } catch (RuntimeException aex) {
                // Writes back every last known value and pushes them. Fields updated earlier in
                // this same run already hold their new values; only the fields not yet reached
                // keep their previous state.
                setIso(isoValue);
                setImageStabilizer(imageStabilizerOn);
                setSharpness(sharpness);
                setContrast(contrast);
                setSaturation(saturation);
                setAperture(aperture);
                setJpegQuality(jpegQuality);
                setExposureCompensation(exposureCompensation);
                setShutterSpeed(shutterSpeed);
                setWhiteBalance(whiteBalance);
                setFlashMode(flashMode);
                setColorEffect(colorEffect);
                setFocusMode(focusMode);
                setMetering(metering);
                setMode(currentMode);
                setPreviewFpsRange(previewFpsRange[0], previewFpsRange[1]);
                setPictureSize(pictureSize.width, pictureSize.height);
                setFlashStep(flashStep);
                parameters.setPictureFormat(pictureFormat);
                parameters.setPreviewFormat(previewFormat);

                setAcb(acbOn);
                setAfLamp(afLampOn);
                parameters.setFocusAreas(focusAreas);
                parameters.setSceneMode(sceneMode);
                this.camera.setParameters(this.parameters);
                // Callers see only this generic message, not the exception that started the
                // rollback.
                throw new RuntimeException("Error in setting parameters");
            }
        }
    }

    // --- basic parameters ---
    private List<Integer> currentIsoList() {
        // The manual list has no automatic entry 0.
        if(this.getMode().equals("m"))
            return SamsungCameraController.manualIsoValues;
        else
            return SamsungCameraController.isoValues;
    }

    /**
     * Writes the value even when the current mode does not offer it, but records it as requested
     * only when currentIsoList contains it. The mode decides which requested field changes; for
     * example, 3200 in manual mode sets requestedManualIso.
     */
    private void setIso(int iso) {
        if (iso == 0) {
            setParameter("iso", "auto");
        } else {
            setParameter("iso", Integer.toString(iso));
        }

        boolean isoAvailable = false;
        for(int i = 0; i < currentIsoList().size(); i++)
        {
            int isoEntry = currentIsoList().get(i);
            if (isoEntry == iso) {
                isoAvailable = true;
                break;
            }
        }
        if (isoAvailable)
        {
            if(this.getMode().equals("m"))
                requestedManualIso = iso;
            else
                requestedIso = iso;
        }
    }

    /**
     * Writes any string, but records it as requested only when it is matrix, center or spot.
     */
    private void setMetering(String metering) {
        setParameter("metering", metering);
        if(listContains(SamsungCameraController.meteringModes, metering))
        {
            SamsungCameraController.requestedMetering = metering;
        }
    }

    /**
     * Writes "auto" for 0, or else the 1-based index of speed in shutterSpeeds. In program and
     * aperture mode only 0 is accepted; any other speed leaves the index at -2, which is written
     * as the parameter and leaves requestedShutter unchanged. In shutter or manual mode 0 is not
     * in the list, so it writes "auto" and also leaves requestedShutter unchanged.
     */
    @Override
    public final void setShutterSpeed(int speed) {
        int index = -2;
        int i;

        // in program and aperture mode only the automatic shutter speed is accepted
        String mode = getMode();
        final boolean safeShutterSpeedRange = mode.equals("program") || mode.equals("a");

        if (safeShutterSpeedRange)
        {
            if (speed == 0)
                index = 0;

            // else index stays -2 that is an error
        } else {
            for (i = 0; i < SamsungCameraController.shutterSpeeds.size(); i++) {
                if (SamsungCameraController.shutterSpeeds.get(i) == speed) {
                    index = i+1;
                    break;
                }
            }
        }

        if (speed == 0) {
            setParameter("shutter-speed", "auto");
        } else {
            setParameter("shutter-speed", index);
        }

        if(index >= 0)
            SamsungCameraController.requestedShutter = speed;

    }

    // --- basic parameter getters for current mode ---

    private List<Integer> currentApertureList()
    {
        // Levels above 15 use the last row. A negative level returns null, which makes
        // getDefaultAperture and isApertureSupported throw NullPointerException.
        int i = getZoomLevel();
        if (i > 15)
        {
            i = 15;
        }
        if (i < 0)
            return null;

        return SamsungCameraController.apertureTable.get(i);
    }

    /**
     * 0 is written as "auto". The support check runs on the value after the -1 mapping, so -1
     * (written as -20) is never recorded, and 0 is recorded only in shutter or program mode.
     */
    @Override
    public final void setAperture(int aperture) {
        if (aperture == 0) {
            setParameter("aperture", "auto");
        } else {
            if ((aperture == -1) ) {    // -1 is passed to the camera as -20
                aperture = -20;
            }
            setParameter("aperture", aperture);
        }

        if(isApertureSupported(aperture))
            SamsungCameraController.requestedAperture = aperture;
    }

    /**
     * Each row is ascending, so this is the smallest entry of the current zoom row, for example 28
     * at zoom level 0.
     */
    private int getDefaultAperture() {
        return currentApertureList().get(0);
    }

    /**
     * 0 counts as supported only in shutter or program mode; any other value must appear in the
     * row for the current zoom level.
     */
    private boolean isApertureSupported(int aperture) {
        String mode = this.getMode();
        if( (mode.equals("s") || mode.equals("program")) && aperture == 0)
            return true;

        int zError = 0;
        int zLimit = currentApertureList().size();

        for (int i = 0; i < zLimit; i++)
        {
            if (currentApertureList().get(i) == aperture)
            {
                zError = 1;
                break;
            }
        }

        return zError != 0;
    }

    /**
     * The value is written even when out of range; only a value within contrastMin..contrastMax
     * becomes the requested contrast.
     */
    private void setContrast(int contrast) {
        setParameter("contrast", contrast);
        if(contrast < SamsungCameraController.contrastMin || contrast > SamsungCameraController.contrastMax) {
            return;
        } else {
            SamsungCameraController.requestedContrast = contrast;
        }
    }

    /**
     * Each zoom call only records the direction and writes the zoom action into the copy.
     * applySettings pushes it and uses zoomDirection to decide whether a running zoom must be
     * stopped first.
     */
    @Override
    public final void stopZoom() { // zoomInfo update
        this.zoomDirection = 0;
        setParameter("zoom-action", "zoom-stop");
    }

    @Override
    public final void startZoomWide() {
        this.zoomDirection = -1;
        setParameter("zoom-action", "optical-wide-start");
    }

    @Override
    public final void startZoomTele() {
        this.zoomDirection = 1;
        setParameter("zoom-action", "optical-tele-start");
    }

    /**
     * Records the request unconditionally; applySettings reads "ois" back as on and anything else
     * as off.
     */
    private void setImageStabilizer(boolean enable) {
        if (enable) {
            setParameter("image-stabilizer", "ois");
        } else {
            setParameter("image-stabilizer", "off");
        }
        SamsungCameraController.requestedStabilizer = enable;
    }

    /**
     * Writes the mode before deriving the rest, so that getMode, used inside setIso, setAperture
     * and setShutterSpeed, already reports it. Program clears aperture and shutter. Aperture mode
     * clears shutter and defaults a missing aperture to the first entry of the zoom row. Shutter
     * mode clears aperture and defaults a missing shutter to -600. Manual applies both defaults
     * plus the manual ISO. An unknown mode is written, but nothing else changes, including
     * requestedMode.
     */
    private void setMode(String mode) {
        setParameter("mode", mode);

        int aperture = SamsungCameraController.requestedAperture;
        int shutter = SamsungCameraController.requestedShutter;
        int iso = SamsungCameraController.requestedIso;

        if(mode.equals("program")) {
            aperture = 0;
            shutter = 0;
        } else if(mode.equals("a")) {
            if(aperture == 0)
                aperture = getDefaultAperture();
            shutter = 0;
        } else if(mode.equals("s")) {
            aperture = 0;
            if(shutter == 0)
                shutter = -600;
        } else if(mode.equals("m")) {
            if(aperture == 0)
                aperture = getDefaultAperture();
            if(shutter == 0)
                shutter = -600;
            iso = requestedManualIso;
        } else {
            return;
        }

        setIso(iso);
        setAperture(aperture);
        setShutterSpeed(shutter);

        // Only a switch to a different mode turns the flash off; repeating the current mode keeps
        // the flash setting.
        if(!SamsungCameraController.requestedMode.equals(mode)) {
            setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }

        SamsungCameraController.requestedMode = mode;
    }

    /**
     * Matches exactly and case-sensitively; a null item never matches.
     */
    private static boolean listContains(List<String> list, String item)
    {
        for(int i = 0; i < list.size(); i++)
        {
            if(list.get(i).equals(item)) return true;
        }

        return false;
    }

    /**
     * Falls back to requestedMode when the parameter is missing or is not one of the four
     * supported codes.
     */
    private String getMode() {
        String zRet = getParameter("mode");

        if(!listContains(supportedModes, zRet))
            zRet = requestedMode;

        return zRet;
    }

    /**
     * Same rule as setContrast: the value is always written, but recorded only within the
     * saturation range.
     */
    private void setSaturation(int saturation) {
        setParameter("saturation", saturation);
        if(saturation > SamsungCameraController.saturationMax || saturation < SamsungCameraController.saturationMin)
            return;
        else
            SamsungCameraController.requestedSaturation = saturation;
    }

    /**
     * Same rule as setContrast: the value is always written, but recorded only within the
     * sharpness range.
     */
    private void setSharpness(int sharpness) {
        setParameter("sharpness", sharpness);
        if(sharpness > SamsungCameraController.sharpnessMax || sharpness < SamsungCameraController.sharpnessMin)
            return;
        else
            SamsungCameraController.requestedSharpness = sharpness;
    }

    /**
     * Reports busy while SECCAMERA_ZOOM_ARG1 reads "1", except when level 15 is reached while
     * zoomActive is tele, or level 0 while zoomDirection is wide.
     */
    @Override
    public final String getZoomState() { // zoomInfo update
        if (getParameter("SECCAMERA_ZOOM_ARG1").equals("1")) {
            if (((getZoomLevel() == 15) && (zoomActive == 1)) || (getZoomLevel() == 0) && (zoomDirection == -1)) // Boundary zoom checks
                return "idle";
            return "busy";
        }
        return "idle";
    }

    private void setAfLamp(boolean enable) {
        if (enable) {
            setParameter("af-lamp", "on");
        } else {
            setParameter("af-lamp", "off");
        }
        SamsungCameraController.requestedAfLamp = enable;
    }

    private void setAcb(boolean enable) {
        if (enable) {
            setParameter("acb", "on");
        } else {
            setParameter("acb", "off");
        }
        SamsungCameraController.requestedAcb = enable;
    }

    /**
     * Steps -2..2 are stored as 0..4. The unshifted value goes to flashStepValue even when out of
     * range, so applySettings can reject it, while requestedFlashStep changes only for a value in
     * range. For example, 1 writes 3 and records 1; 3 writes 5 and leaves requestedFlashStep as it
     * was.
     */
    private void setFlashStep(int flashStep) {
        flashStep += 2;
        setParameter("flash-step", flashStep);
        SamsungCameraController.flashStepValue = flashStep - 2;
        if(flashStep < 0 || flashStep > 4) {
            return;						   //check for support
        } else {
            SamsungCameraController.requestedFlashStep = flashStep - 2;
        }
    }

    // --- base methods ---

    private String getParameter(String key) {
        return this.parameters.get(key);
    }

    private void readPreviewFpsRange(int[] range) {
        this.parameters.getPreviewFpsRange(range);
    }

    /**
     * A missing or non-numeric zoom level makes parseInt throw NumberFormatException.
     */
    private int getZoomLevel() {
        return Integer.parseInt(this.getParameter("SECCAMERA_ZOOM_ARG2"));
    }

    @Override
    public final void setParameter(String key, String value) {
        this.parameters.set(key, value);
    }

    /**
     * Integer overload used by the setters; like the string version, it changes only the local
     * copy.
     */
    private void setParameter(String key, int value) {
        this.parameters.set(key, value);
    }

    // --- default methods ---

    private void setColorEffect(String effect) {
        // An empty string leaves the current effect in the copy unchanged.
        if(effect.equals("")) return;
        this.parameters.setColorEffect(effect);
    }

    /**
     * Recorded as requested without any range check.
     */
    private void setExposureCompensation(int value) {
        this.parameters.setExposureCompensation(value);
        SamsungCameraController.requestedExposure = value;
    }

    private void setFlashMode(String flashMode) {
        // An empty string leaves the current flash mode unchanged.
        if(flashMode.equals("")) return;
        this.parameters.setFlashMode(flashMode);
    }

    private void setFocusMode(String value) {
        // An empty string leaves the current focus mode unchanged.
        if(value.equals("")) return;
        this.parameters.setFocusMode(value);
    }

    private void setJpegQuality(int value) {
        this.parameters.setJpegQuality(value);
    }

    private void setJpegThumbnailSize(int width, int height) {
        this.parameters.setJpegThumbnailSize(width, height);
    }

    /**
     * Finds the aspect ratio by comparing strings formatted to five decimals, with both sides in
     * the same default locale. For example, 4000x3000 gives 1.33333, the 4:3 value, so the
     * thumbnail becomes 160x120. Any other ratio keeps the existing thumbnail size.
     */
    private void setPictureSize(int width, int height) {
        String aspect32 = String.format("%.5f", (3.0f / 2.0f));
        String aspect43 = String.format("%.5f", (4.0f / 3.0f));
        String aspect169 = String.format("%.5f", (16.0f / 9.0f));

        String aspect = String.format("%.5f", (float)width / (float)height);


        if(aspect.equals(aspect32)) {
            setJpegThumbnailSize(192, 128);
        } else if(aspect.equals(aspect169)) {
            setJpegThumbnailSize(160, 90);
        } else if(aspect.equals(aspect43)) {
            setJpegThumbnailSize(160, 120);
        }
        this.parameters.setPictureSize(width, height);
    }

    private void setPreviewFpsRange(int min, int max) {
        this.parameters.setPreviewFpsRange(min, max);
    }

    private void setWhiteBalance(String value) {
        this.parameters.setWhiteBalance(value);
    }
}
