/*
 * Gives the sticker picker one object over StickerManager, which is built from the directory and
 * the server settings. reload runs the manager's update and then refreshes the per-set arrays from
 * the properties file if it exists, and persist writes them back before the manager saves its own
 * properties. Positions index the catalog's sticker-set list in order, and the in-memory flags and
 * values change only through the setters until persist runs. The public downloading flag is raised
 * around update and applyTempFiles.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.set;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nhn.android.ncamera.common.config.ServerConfig;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.image.StickerBitmapDecoder;
import com.nhn.android.pwe.sticker.StickerManager;
import com.nhn.android.sticker.model.Sticker;
import com.nhn.android.sticker.model.StickerCallback;
import com.nhn.android.sticker.model.StickerCatalog;
import com.nhn.android.sticker.model.StickerSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

/**
 * Wraps the StickerManager and keeps a downloaded flag and an int value for each of the first 30 sets,
 * stored in a properties file in the sticker directory.
 */
public final class StickerModuleWrapper
{
  private StickerManager stickerModule = null;
  /**
   * Indexed by catalog position, valid for 0 to 29; other positions throw
   * ArrayIndexOutOfBoundsException.
   */
  private boolean[] setDownloaded;
  private int[] setValues;
  public static Object loadLock = new Object();
  public static Object saveLock = new Object();
  public boolean downloading = false;
  public boolean ready = false;
  StickerStatusListener listener = null;
  private String propertiesPath;
  private String directory;

  public StickerModuleWrapper(String path)
  {
    directory = path;
    propertiesPath = new StringBuilder().append(directory).append(File.separator).append("metadata.downloaded_sticker_set").toString();
    stickerModule = new StickerManager("camera", directory, ServerConfig.getStickerServerUrl(), ServerConfig.getStickerServerKey());
    stickerModule.setCallback(null);
    setDownloaded = new boolean[30];
    setValues = new int[30];
  }

  public final void markDownloaded(int position)
  {
    setDownloaded[position] = true;
  }

  public final boolean isDownloaded(int position)
  {
    return setDownloaded[position];
  }

  public final void setValue(int position, int value)
  {
    setValues[position] = value;
  }

  /**
   * Returns null when there is no catalog or set list, or when the position is at or past the
   * list's end.
   */
  public final String getSetId(int position)
  {
    StickerCatalog catalog = stickerModule.catalog;
    if (catalog != null) {
      List<StickerSet> stickerSets = catalog.getStickerSets();
      if ((stickerSets != null) && (position < stickerSets.size()))
        return stickerSets.get(position).getId();
    }
    return null;
  }

  /**
   * Linear scan that returns the position of the first set with that id, or -1 for a null id, no
   * catalog or no match.
   */
  public final int indexOfSet(String setId)
  {
    StickerCatalog catalog = stickerModule.catalog;
    if ((catalog != null) && (setId != null)) {
      List<StickerSet> stickerSets = catalog.getStickerSets();
      if (stickerSets != null) {
        int index = 0;
        for (StickerSet stickerSet : stickerSets) {
          if (setId.equals(stickerSet.getId()))
            return index;
          index++;
        }
      }
    }
    return -1;
  }

  /**
   * Returns the result of the manager's update; the properties file is read only after a
   * successful update.
   */
  public final boolean reload(boolean flag)
  {
    downloading = true;
    if (stickerModule.update(flag)) {
      Logger.debug("StickerModuleWrapper", String.format("checkFileExistance(\"%s\")", propertiesPath));
      File file = new File(propertiesPath);
      if (file.exists() && file.isFile()) {
        loadProperties();
      }
      stickerModule.refreshVersionInfo();
      downloading = false;
      return true;
    }
    downloading = false;
    return false;
  }

  public final int getSetCount()
  {
    return stickerModule.getStickerSetCount();
  }

  public final Bitmap getThumbnail(String stickerId)
  {
    return stickerModule.getStickerBitmap(stickerId, 3);
  }

  public final Bitmap getIcon(String stickerId)
  {
    return stickerModule.getStickerBitmap(stickerId, 1);
  }

  public final Bitmap getStickerBitmap(String stickerId)
  {
    return StickerBitmapDecoder.decode(stickerModule.getStickerImagePath(stickerId, 1));
  }

  public final List<Sticker> getStickers(int i)
  {
    return stickerModule.getStickers(i);
  }

  public final boolean isStickerDownloaded(String stickerId)
  {
    return stickerModule.isStickerDownloaded(stickerId);
  }

  public final boolean downloadSticker(String stickerId)
  {
    return stickerModule.downloadSticker(stickerId);
  }

  /**
   * Writes this wrapper's file first, and the result reflects only the manager's save.
   */
  public final boolean persist()
  {
    saveProperties();
    return stickerModule.saveProperties();
  }

  /**
   * Reads at most 30 sets, capped by the manager's count. A missing flag counts as false and a
   * missing value as 0, and "true" matches in any case. A null catalog or set list raises a
   * NullPointerException that is caught, so it returns false, and positions already read keep
   * their new values.
   */
  private boolean loadProperties()
  {
    Properties prop = new Properties();
    File file = new File(propertiesPath);
    FileInputStream inputStream = null;
    try
    {
      if (!file.exists())
        return false;
      inputStream = new FileInputStream(file);
      prop.load(inputStream);

      int count = stickerModule.getStickerSetCount();
      if (count > setDownloaded.length)
        count = setDownloaded.length;
      List<StickerSet> stickerSets = stickerModule.catalog.getStickerSets();
      for (int j = 0; j < count; j++)
      {
        Logger.debug("StickerModuleWrapper", "loadDownloadedStickerSetProperty => id : " + stickerSets.get(j).getId());

        String s = prop.getProperty(stickerSets.get(j).getId(), "false");
        if (s.equalsIgnoreCase("true"))
          setDownloaded[j] = true;
        else
          setDownloaded[j] = false;
        setValues[j] = Integer.parseInt(prop.getProperty("SET_" + stickerSets.get(j).getId(), "0"));
      }
    }
    catch (IOException e)
    {
      Logger.error("StickerModuleWrapper", e.toString());
      return false;
    }
    catch (NullPointerException e)
    {
      Logger.error("StickerModuleWrapper", e.toString());
      return false;
    }
    finally
    {
      if (inputStream != null)
      {
        try
        {
          inputStream.close();
        }
        catch (IOException e)
        {
          Logger.error("StickerModuleWrapper", e.toString());
        }
      }
    }
    return true;
  }

  /**
   * Rewrites the whole file with one pair of keys for each of the first 30 sets at most: the set
   * id holding the flag and "SET_" plus the id holding the value. Returns false without a catalog
   * or when writing fails.
   */
  private boolean saveProperties()
  {
    Properties prop = new Properties();

    StickerCatalog catalog = stickerModule.catalog;
    if (catalog == null)
      return false;
    int count = stickerModule.getStickerSetCount();
    if (count > setDownloaded.length)
      count = setDownloaded.length;
    List<StickerSet> stickerSets = catalog.getStickerSets();
    for (int j = 0; j < count; j++)
    {
      prop.setProperty(stickerSets.get(j).getId(), String.valueOf(setDownloaded[j]));
      prop.setProperty("SET_" + stickerSets.get(j).getId(), String.valueOf(setValues[j]));
    }

    File file = new File(propertiesPath);
    FileOutputStream outputStream = null;
    try
    {
      if (!file.exists())
      {
        file.createNewFile();
      }
      outputStream = new FileOutputStream(file);
      prop.store(outputStream, "");
      return true;
    }
    catch (IOException e)
    {
      Logger.error("StickerModuleWrapper", "Property IOException: " + e.getMessage());
    }
    finally
    {
      if (outputStream != null)
      {
        try
        {
          outputStream.close();
        }
        catch (IOException e)
        {
          Logger.error("StickerModuleWrapper", "Property IOException: " + e.getMessage());
        }
      }
    }
    return false;
  }

  public final void setCallback(StickerCallback callback)
  {
    stickerModule.setCallback(callback);
  }

  public final void clear()
  {
    stickerModule.cancel();
  }

  /**
   * True when the manager reports that no download is needed for that set.
   */
  public final boolean isLoaded(int stickerId)
  {
    return !stickerModule.isStickerSetDownloadRequired(stickerId);
  }

  public final boolean downloadStickerSet(int setId)
  {
    return stickerModule.downloadStickerSet(setId);
  }

  public final Drawable getDrawable(int position, boolean focused)
  {
    return stickerModule.getCategoryImage(position, focused);
  }

  /**
   * True at once if both the normal and the focused category images exist; otherwise returns
   * whatever the download attempt reports.
   */
  public final boolean hasDrawables(int i)
  {
    Drawable normalDrawable = stickerModule.getCategoryImage(i, false);
    Drawable focusedDrawable = stickerModule.getCategoryImage(i, true);
    if ((normalDrawable != null) && (focusedDrawable != null))
      return true;
    return stickerModule.downloadCategoryImage(i);
  }

  public final void resetCache()
  {
    stickerModule.resetCancel();
  }

  public final void reloadAll()
  {
    downloading = true;
    stickerModule.applyTempFiles();
    downloading = false;
  }

  public final void setListener(StickerStatusListener statusListener)
  {
    listener = statusListener;
  }

  public final void notifyChanged()
  {
    if (listener != null)
    {
      StickerStatusListener currentListener = listener;
    }
  }

  /**
   * Passes the current ready flag; nothing happens without a listener.
   */
  public final void notifyListener()
  {
    if (listener != null)
      listener.onChangeReady(ready);
  }

  /**
   * Saves only the manager's properties, not this wrapper's per-set file.
   */
  public final void flushCache()
  {
    stickerModule.saveProperties();
  }

  /**
   * Told when the sticker sets become ready (or not) for the picker.
   */
  public interface StickerStatusListener
  {
    void onChangeReady(boolean ready);
  }
}
