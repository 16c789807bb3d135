/*
 * Holds one frame's type, source, thumbnail, origin and transform matrices and bounds, and carries
 * them across Parcels. Each matrix is flattened to nine floats, origin first and then transform,
 * and read back in that same order. Source and thumbnail travel as Serializable and bounds as a
 * Parcelable. Setters copy into the existing Matrix or RectF when one is present, so references
 * already returned by the getters see the new values.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 프레임 정보를 담고 있는 구조체
 * 
 * <ol>
 * <li>type : 프레임 타입</li>
 * <li>source : 원본 프레임 이미지 정보</li>
 * <li>thumbnail : 썸네일 정보</li>
 * <li>originMatrix : 원본 매트릭스</li>
 * <li>transformMatrix : 프레임의 변환행렬</li>
 * <li>bounds : 프레임 영역</li>
 * </ol>
 */
public class FrameInfo implements Parcelable {

  private int            type;
  private FrameSource    source;
  private FrameThumbnail thumbnail;
  private Matrix         originMatrix;
  private Matrix         transformMatrix;
  private RectF          bounds;

  public FrameInfo(int type, FrameSource source, FrameThumbnail thumbnail) {
    this.type = type;
    this.source = source;
    this.thumbnail = thumbnail;
    // New frames start with identity matrices and an empty rectangle.
    this.originMatrix = new Matrix();
    this.transformMatrix = new Matrix();
    this.bounds = new RectF();
  }

  /**
   * copy constructor
   * 
   * @param info
   */
  public FrameInfo(FrameInfo info) {
    // A null argument leaves type 0 and every object field null.
    if (info != null) {
      try {
        this.type = info.type;
        // Cloned source and thumbnail and freshly copied matrices and bounds let the copy be
        // edited without changing the original.
        this.source = (FrameSource) info.source.clone();
        this.thumbnail = (FrameThumbnail) info.thumbnail.clone();
        this.originMatrix = new Matrix(info.originMatrix);
        this.transformMatrix = new Matrix(info.transformMatrix);
        this.bounds = new RectF(info.bounds);
      } catch (CloneNotSupportedException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Parcelable Creator
   */
  public static final Parcelable.Creator<FrameInfo> CREATOR = new Parcelable.Creator<FrameInfo>() {
    public FrameInfo createFromParcel(Parcel in) {
      return new FrameInfo(in);
    }

    public FrameInfo[] newArray(int size) {
      return new FrameInfo[size];
    }
  };

  /**
   * Reads must follow the exact order of writeToParcel: type, source, thumbnail, origin values,
   * transform values, bounds.
   */
  protected FrameInfo(Parcel in) {
    this.type = in.readInt();
    this.source = (FrameSource) in.readSerializable();
    this.thumbnail = (FrameThumbnail) in.readSerializable();
    // One nine-value buffer serves both matrices, because setValues copies the values into the
    // matrix.
    float[] values = new float[9];
    in.readFloatArray(values);
    this.originMatrix = new Matrix();
    this.originMatrix.setValues(values);
    in.readFloatArray(values);
    this.transformMatrix = new Matrix();
    this.transformMatrix.setValues(values);
    // Uses RectF's class loader so the bounds can be recreated.
    this.bounds = in.readParcelable(RectF.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(type);
    dest.writeSerializable(source);
    dest.writeSerializable(thumbnail);
    // Reusable because getValues overwrites all nine entries.
    float[] values = new float[9];
    this.originMatrix.getValues(values);
    dest.writeFloatArray(values);
    this.transformMatrix.getValues(values);
    dest.writeFloatArray(values);
    dest.writeParcelable(bounds, flags);
  }

  /**
   * 프레임 타입을 반환한다.
   * 
   * @return
   */
  public final int getType() {
    return this.type;
  }

  /**
   * 프레임 이미지 정보를 반환한다.
   * 
   * @return
   */
  public final FrameSource getSource() {
    return this.source;
  }

  /**
   * 프레임 썸네일 이미지 정보를 반환한다.
   * 
   * @return
   */
  public final FrameThumbnail getThumbnail() {
    return this.thumbnail;
  }

  /**
   * 원본 프레임 행렬을 반환한다.
   * 
   * @return
   */
  public final Matrix getOriginMatrix() {
    // Returns the live instance, so changes made through it alter this frame.
    return this.originMatrix;
  }

  /**
   * 수정된 프레임 행렬을 반환한다.
   * 
   * @return
   */
  public final Matrix getTransformMatrix() {
    return this.transformMatrix;
  }

  /**
   * 원본 행렬을 변경한다.
   * 
   * @param matrix
   */
  public final void setOriginMatrix(Matrix matrix) {
    if (this.originMatrix != null) {
      // Copies the values into the existing object, whose identity stays the same. With
      // Matrix.set, a null argument resets it to identity.
      this.originMatrix.set(matrix);
    } else {
      // With no existing matrix, the caller's object is adopted and later shared with it.
      this.originMatrix = matrix;
    }

  }

  /**
   * 수정행렬을 변경한다.
   * 
   * @param matrix
   */
  public final void setTransformMatrix(Matrix matrix) {
    if (this.transformMatrix != null) {
      // Same copy-or-adopt rule as setOriginMatrix.
      this.transformMatrix.set(matrix);
    } else {
      this.transformMatrix = matrix;
    }
  }

  /**
   * 원본 프레임의 바운드를 변경한다.
   * 
   * @param bounds
   */
  public final void setBounds(RectF bounds) {
    if (this.bounds != null) {
      // Copies into the existing rectangle when there is one; otherwise the caller's rectangle is
      // kept by reference.
      this.bounds.set(bounds);
    } else {
      this.bounds = bounds;
    }
  }
}
