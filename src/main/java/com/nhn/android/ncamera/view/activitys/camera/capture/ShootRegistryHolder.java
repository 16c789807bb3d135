/*
 * Holds the single ShootRegistry, created when this class is initialized.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

final class ShootRegistryHolder {
	static final ShootRegistry INSTANCE = new ShootRegistry();
}
