/*
 * Keeps a local copy of a sticker catalog in step with a server. A one-line version file and a
 * metadata XML are downloaded into a base directory or its temp subdirectory, parsed into a
 * StickerCatalog, and each sticker's image files are fetched on demand. update() loads whatever is
 * on disk, decides from the version number and which files exist whether to download, and leaves
 * the parsed catalog in the shared catalog field that the other methods read. Each sticker's
 * download state lives in its animated, selectable and hidden flags and path fields;
 * saveProperties writes these to a properties file and loadProperties restores them after a parse.
 * Every transfer goes through downloadFile, which polls the volatile cancelled flag, and
 * applyTempFiles copies the temp directory into the base directory and clears xmlDownloaded.
 */
package com.nhn.android.pwe.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.account.AccountTypeStore;
import com.nhn.android.ncamera.common.util.FileUtils;
import com.nhn.android.ncamera.common.util.NetworkChecker;
import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.sticker.model.Sticker;
import com.nhn.android.sticker.model.StickerCallback;
import com.nhn.android.sticker.model.StickerCatalog;
import com.nhn.android.sticker.model.StickerSet;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 스티커 이미지를 관리하여 주는 클래스<br>
 * 로컬에 있는 스티커 묶음 목록을 가져오며, 새로운 스티커가 추가된 경우 XML 파일과 이미지를 다운로드한다.<br>
 */

final public class StickerManager {
    private String name;
    /**
     * Root for all files: sticker images and the main version, XML and properties files sit
     * directly under it.
     */
    private String baseDir;
    /**
     * Holds the version file and XML fetched by a forced update, and category images while
     * xmlDownloaded is true, until applyTempFiles copies them into baseDir.
     */
    private String tempDir;
    private String versionFile;
    private String tempVersionFile;
    private String  xmlFile;
    private String  tempXmlFile;
    private String propertiesFile;
    /**
     * Server locations passed unchanged to downloadFile as the version and XML sources.
     */
    private String versionUrl;
    private String  xmlUrl;
    
    private StickerCallback callback = null;
    
    /**
     * Volatile so that a cancel() made on another thread is seen by the chunk loop in downloadFile
     * and the per-file checks in the download methods.
     */
    private volatile boolean cancelled = false;
    
    /**
     * -1 means no version has been read; loadVersionNumber also returns -1 for a missing or
     * malformed file.
     */
    public int currentVersion = -1;
    /**
     * Whole seconds since the epoch, set by saveProperties and refreshVersionInfo or read back by
     * loadProperties; -1 until one of these runs.
     */
    public long currentTimestamp = -1;
    /**
     * Default 60 * 60 = 3600; parseXml replaces it with the text of an expire element whose parent
     * is nhn-stickers.
     */
    public long expireTime = 60 * 60;
    
    /**
     * Set by loadCurrentMetadata once both the version file and the XML file exist on disk, even
     * when that XML then fails to parse.
     */
    public boolean metadataLoaded = false;
    /**
     * Replaced by each parseXml result and becomes null when a parse fails; isStickerDownloaded,
     * getStickerSetCount and getCategoryImagePath test it for null, the other readers expect a
     * catalog.
     */
    public StickerCatalog catalog = null;
    /**
     * Filled by loadProperties with stickers whose saved hash differs from the hash in the parsed
     * XML.
     */
    private ArrayList<Sticker> changedStickers = null;
    
    /**
     * Set when update downloads the XML; while true, getCategoryImagePath points into tempDir, and
     * applyTempFiles resets it.
     */
    public boolean xmlDownloaded = false;
    
    /**
     * Only derives paths and empty containers; no file or network I/O happens here. For example, a
     * fileBaseDir of /data/st gives /data/st/temp/metadata.xml as the temp XML path.
     */
    public StickerManager(String name, String fileBaseDir, String baseVersionUrl, String baseXmlUrl) {
        this.name = name;
        baseDir = fileBaseDir;
        tempDir = baseDir + File.separator + "temp";
        versionFile = baseDir + File.separator + "version.txt";
        tempVersionFile = baseDir + File.separator + "temp" + File.separator + "version.txt";
        xmlFile = baseDir + File.separator + "metadata.xml";
        tempXmlFile = baseDir + File.separator + "temp" + File.separator + "metadata.xml";
        versionUrl = baseVersionUrl;
        xmlUrl = baseXmlUrl;
        propertiesFile = fileBaseDir + File.separator + "metadata.properties";
        
        // An empty catalog lets callers read catalog.stickerSets before update has run.
        catalog = new StickerCatalog();
        changedStickers = new ArrayList<Sticker>();
    }
    
    /**
     * Callback 등록
     * 
     * @param cb 등록할 Callback
     */
    public final void setCallback(StickerCallback cb) {
        // May be null; every use of callback checks for null first.
        callback = cb;
    }
    
    /**
     * 현재 진행중인 업데이트 작업을 중지한다(callback 필요)
     * 
     */
    public final void cancel() {
        // Only sets the flag. Running work stops at its next check: after each chunk in
        // downloadFile and after each file in downloadSticker, downloadStickerSet and
        // downloadCategoryImage.
        cancelled = true;
    }
    
    /**
     * 업데이트 작업 취소를 해제한다(callback 필요)
     * 
     */
    public final void resetCancel() {
        // The flag otherwise stays set until update, loadCurrentMetadata or a retry in
        // getStickerBitmap clears it, and downloadStickerSet sets it on its own after a failed
        // sticker.
        cancelled = false;
    }
    
    /**
     * 버전 및 XML 파일을 읽어들이고, 필요한 경우 버전과 XML을 다운로드한다. <br>
     * 
     * @param forceXmlDownload true인 경우 서버의 버전 파일을 다시 받아 비교하고, 새 XML은 임시 디렉토리에 받는다.
     * @return 다운로드나 XML 파싱에 실패하면 false, 그 외에는 true.
     */
    public final boolean update(boolean forceXmlDownload) {
        // Clears any earlier cancel so that a stale flag does not abort this run's downloads.
        cancelled = false;
        logVerbose("updateMetadata()");
        
        // Load current metadata
        loadCurrentMetadata();
        
        boolean versionUpdateRequired = false;
        
        // Make directory
        createDirectory(baseDir);
        
        if (forceXmlDownload) {
            // With a local version file present, the server's file goes to tempDir so the local
            // one stays until applyTempFiles copies the new one over it.
            if (checkFileExistance(versionFile)) {
                createDirectory(tempDir);
                
                // Only negative results fail here: a result of 0 (offline, with a temp version
                // file left from an earlier run) goes on to read that file.
                if (downloadFile(versionUrl, tempVersionFile) < 0) {
                    logError("Can't download versionfile");
                    return false;
                }
                int newVersion = loadVersionNumber(tempVersionFile);
                Logger.verbose("PWEStickerModule", String.format("newVersion = %d,  currentVersion = %d", newVersion, currentVersion));
                // Example: local 5, server 6 sets the flag and currentVersion to 6; a server file
                // that reads as -1 changes nothing, so the XML is fetched only if xmlFile is
                // missing.
                if (newVersion >= 0 && newVersion != currentVersion) {
                    versionUpdateRequired = true;
                    currentVersion = newVersion;
                }
            } else {
                // With no local version file, the server's file goes straight to versionFile;
                // tempDir is still created because the XML below is written there.
                createDirectory(tempDir);
                versionUpdateRequired = true;
                if (downloadFile(versionUrl, versionFile) < 0) {
                    logError("Can't download versionfile");
                    return false;
                }
                currentVersion = loadVersionNumber(versionFile);
            }
                
                        
            if (!checkFileExistance(xmlFile) || versionUpdateRequired) {
                logDebug("XML update is needed.");
                // Requires a positive byte count, so an empty download fails; offline fails too,
                // because the temp file only counts when one is already there.
                if (downloadFile(xmlUrl, tempXmlFile) <= 0) {
                    logError("Can't download XML");
                    return false;
                }
                xmlDownloaded = true;
                // When no XML is fetched on this path, catalog keeps whatever loadCurrentMetadata
                // parsed from xmlFile.
                catalog = parseXml(tempXmlFile);
                Logger.verbose("PWEStickerModule", "download xml = " + tempXmlFile);
            }               
        }
        else {
            // The normal path contacts the server only when files are missing; an existing version
            // file is never compared with the server's.
            if (!checkFileExistance(versionFile)) {
                versionUpdateRequired = true;
                if (downloadFile(versionUrl, versionFile) < 0) {
                    logError("Can't download versionfile");
                    return false;
                }
                currentVersion = loadVersionNumber(versionFile);
            }
            if (!checkFileExistance(xmlFile) || versionUpdateRequired) {
                logDebug("XML update is needed.");
                // Writes to xmlFile itself; downloadFile stages through a .tmp file when xmlFile
                // already exists.
                if (downloadFile(xmlUrl, xmlFile) <= 0) {
                    logError("Can't download XML");
                    return false;
                }
                xmlDownloaded = true;                
            }
            // Reparses the main XML on every call of this branch, even when loadCurrentMetadata
            // already parsed it.
            catalog = parseXml(xmlFile);
        }
        
        // An XML that can't be parsed leaves no catalog, and the update fails; a later update
        // downloads it again.
        if (catalog == null) {
            logError("Can't parse XML");
            return false;
        }
        
        // Runs after the parse so the saved flags and paths land on the Sticker objects of the
        // catalog just built.
        if (checkFileExistance(propertiesFile)) {
            loadProperties();
        }
        
        return true;
    }
    
    /**
     * 로컬에 저장된 버전 파일, XML, 속성 파일을 읽어들인다.<br>
     * XML을 파싱할 수 없으면 XML 파일을 삭제한다.
     */
    private void loadCurrentMetadata() {
        // Reads the XML only when a version file exists, so a lone XML without a version file is
        // left unparsed here and update decides what to fetch.
        logVerbose("loadCurrentMetadata()");
        cancelled = false;
        
        if (checkFileExistance(versionFile)) {
            logInfo("Version Number loaded");
            currentVersion = loadVersionNumber(versionFile);
            
            if (checkFileExistance(xmlFile)) {
                logInfo("XML loaded");
                catalog = parseXml(xmlFile);
                if (catalog == null) {
                    // Deleting an XML that can't be parsed makes update treat it as missing and
                    // download it again; catalog stays null meanwhile.
                    deleteFile(xmlFile);
                }
                
                if (checkFileExistance(propertiesFile)) {
                    loadProperties();
                }
                metadataLoaded = true;
            }
            else {
                logInfo("XML will be downloaded.");
            }
        }
        else {
            logInfo("Version Number will be downloaded.");
        }
    }
    
    /**
     * 주어진 카테고리의 스티커 목록에 다운로드 받아야 할 스티커가 있는지 검사한다.<br>
     * 
     * @param categoryIndex 대상 카테고리 인덱스
     * @return Lazy-Load가 필요하면 true, 아니면 false 반환
     */
    public final boolean isStickerSetDownloadRequired(int categoryIndex) {
        // downloadSticker and loadProperties set animated once the main image exists, so any
        // sticker without it means the set still needs downloading. Indexes past the end give
        // false; categoryIndex must not be negative.
        logVerbose("isStickerSetDownloadRequired(%d)", categoryIndex);
        if (categoryIndex < catalog.stickerSets.size()) {
            for (Sticker sticker : catalog.stickerSets.get(categoryIndex).stickers) {
                if (!sticker.animated) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * 주어진 카테고리에 포함된 스티커 이미지를 다운로드한다.<br>
     * callback이 등록되어 있다면 onComplete()를 호출해 시작을 알리며, 스티커를 하나 받을 때마다 onProgress()를 호출한다.<br>
     * 
     * @param categoryIndex 대상 카테고리 인덱스
     * @return 카테고리 인덱스가 범위를 벗어나면 false, 그 외에는 true 반환
     */
    public final boolean downloadStickerSet(int categoryIndex) {
        // categoryIndex must not be negative. Two passes: the first counts stickers still lacking
        // their main image, the second downloads them. Example: 5 stickers, 2 already done, gives
        // progress 1/3, 2/3 and 3/3.
        logVerbose("downloadStickerSet(%d)", categoryIndex);
        if (categoryIndex < catalog.stickerSets.size()) {
            if (callback != null) {
                callback.onComplete();
            }
            int downloadCount = 0;
            int totalCount = 0;
            
            // Count required stickers
            for (Sticker sticker : catalog.stickerSets.get(categoryIndex).stickers) {
                if (!sticker.animated) {
                    totalCount++;
                }
            }
            
            for (Sticker sticker : catalog.stickerSets.get(categoryIndex).stickers) {
                // Checked for each sticker, so after a cancel the loop runs to its end without
                // downloading anything more.
                if(!sticker.animated && !cancelled) {
                    if (downloadSticker(sticker.stickerId)) {
                        if (callback != null) {
                            callback.onProgress(++downloadCount, totalCount);
                        }
                    }
                    else {
                        // A cancel inside downloadSticker also returns false, so a cancelled
                        // sticker reaches this branch too and reports 502 before the loop ends.
                        cancelled = true;
                        if (callback != null) {
                            callback.onError(502);
                        }
                        break;
                    }
                }
            }
            
            if (callback != null) {
                callback.onError(504);
            }
            
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * 지정한 스티커가 다운로드 되었는지 여부를 반환한다.<br>
     * 
     * @param stickerId 대상 스티커 ID
     * @return 다운로드 되었으면 true 아니면 false
     */
    public final boolean isStickerDownloaded(String stickerId) {
        // True only when a catalog exists, holds the id, and that sticker's animated flag is set;
        // an unknown id gives false.
        return (catalog == null) ? false
                : (catalog.stickers.containsKey(stickerId)) ? catalog.stickers.get(stickerId).animated
                : false;
    }
    
    /**
     * 지정한 스티커에 포함된 이미지, 대형 이미지, 썸네일 이미지를 다운로드한다.<br>
     * 
     * @param stickerId 대상 스티커 ID
     * @return 다운로드 되었으면 true 아니면 false
     */
    public final boolean downloadSticker(String stickerId) {
        logVerbose("downloadSticker(\"%s\")", stickerId);
        // Ids holding a path separator are rejected, so each built file name stays directly under
        // baseDir.
        if (!catalog.stickers.containsKey(stickerId) || !isFileNameComponent(stickerId)) {
            return false;
        }
        else {
            Sticker sticker = catalog.stickers.get(stickerId);
            
            // Up to three images are saved as id.png, id_big.png and id_thumb.png; for an id of a1
            // the thumbnail goes to baseDir/a1_thumb.png. Each flag and path is set right after
            // its file is saved.
            if (sticker.imageUrl != null) {
                String fileName = baseDir + File.separator + stickerId + ".png";
                
                // A result of 0 (offline with the file already on disk) counts as success, so the
                // existing file is used.
                if (downloadFile(sticker.imageUrl, fileName) < 0) {
                    return false;
                }
                sticker.animated = true;
                sticker.iconUrl = fileName;
                
                // A cancel after a file is saved leaves that file's flag and path set, yet the
                // method reports false.
                if (cancelled) {
                    return false;
                }
            }
            
            if (sticker.bigImageUrl != null) {
                String fileName = baseDir + File.separator + stickerId + "_big.png";
                
                if (downloadFile(sticker.bigImageUrl, fileName) < 0) {
                    return false;
                }
                sticker.selectable = true;
                sticker.iconInactiveUrl = fileName;
                
                if (cancelled) {
                    return false;
                }
            }
            
            if (sticker.thumbnailUrl != null) {
                String fileName = baseDir + File.separator + stickerId + "_thumb.png";
                
                if (downloadFile(sticker.thumbnailUrl, fileName) < 0) {
                    return false;
                }
                sticker.hidden = true;
                sticker.extraUrl = fileName;
                
                if (cancelled) {
                    return false;
                }
            }
            
            // Only the main image decides the result: a sticker with no imageUrl returns false
            // unless loadProperties already set animated.
            return sticker.animated;
        }
    }
    
    /**
     * 주어진 카테고리의 커버 이미지를 다운로드한다<br>
     * 
     * @param categoryIndex 대상 카테고리 인덱스
     * 
     * @return 다운로드 성공 여부
     */
    public final boolean downloadCategoryImage(int categoryIndex) {
        logVerbose("downloadCategoryImage(%d)", categoryIndex);
        
        // categoryIndex must be within stickerSets; get throws for any other index.
        StickerSet set = catalog.stickerSets.get(categoryIndex);
        
        if (set.icon != null) {                        
            // Get file name
            String fileNameActive, fileNameInactive;
            // While xmlDownloaded is true these paths point into tempDir, next to the newly
            // fetched XML.
            fileNameActive = getCategoryImagePath(categoryIndex, false);
            fileNameInactive = getCategoryImagePath(categoryIndex, true);
            // Null comes back when the set id contains a path separator.
            if ( fileNameActive == null || fileNameInactive == null)
                return false;
            
            // Download icons
            if (downloadFile(set.icon, fileNameActive) < 0) {
            }
            else if (downloadFile(set.iconInactive, fileNameInactive) < 0) {
            }
            else {
                set.defaultSet = true;
                set.iconActive = fileNameActive;
            }
                    
            // A cancel returns false even if both icons were just saved and defaultSet is now
            // true.
            if (cancelled) {
                return false;
            }
        }
        
        // defaultSet may be true from an earlier call, so a set with no icon reports that earlier
        // state.
        return set.defaultSet;
    }
    
    /**
     * 주어진 카테고리의 커버 이미지를 반환한다.<br>
     * 
     * @param categoryIndex 대상 카테고리 인덱스
     * @param selected 선택 여부(true인 경우 mode="inactive"인 이미지를 반환)
     * 
     * @return 대상 이미지
     */
    public final Drawable getCategoryImage(int categoryIndex, boolean selected) {
        // Uses the same path rules as downloadCategoryImage, so while xmlDownloaded is true the
        // image is read from tempDir.
        String fileName = getCategoryImagePath(categoryIndex, selected);
        
        return (fileName == null) ? null : NinePatchDrawable.createFromPath(fileName);
    }
    
    /**
     * 지정한 스티커의 이미지를 반환한다.<br>
     * 이미지 파일이 없거나 읽을 수 없으면 스티커를 다시 다운로드한다.<br>
     * 
     * @param stickerId 대상 스티커 ID
     * @param type 1은 스티커 이미지를, 2는 대형 이미지를, 그리고 3은 썸네일 이미지를 반환한다.
     * @return 대상 스티커의 이미지를 담은 <code>Bitmap</code> 객체, 에러 발생 시 null 반환
     */
    public final Bitmap getStickerBitmap(String stickerId, int type) {
        // When the path is unknown or the file can't be opened, the sticker is downloaded again on
        // this thread but null is still returned; a later call reads the new file.
        Bitmap bitmap = null;
        
        try {
            // A type outside 1 to 3 gives a null path and so also triggers a download.
            String path = getStickerImagePath(stickerId, type);
            if (path == null) {
                // Cleared first so that a stale cancel does not abort the retry at once.
                cancelled = false;
                downloadSticker(stickerId);
            }
            else {       
                FileInputStream fis = new FileInputStream(path);
                BufferedInputStream bis = new BufferedInputStream(fis);
                // BitmapFactory returns null for data it can't decode; that null is returned
                // without a retry.
                bitmap = BitmapFactory.decodeStream(bis);
                bis.close();
                fis.close();
            }
        } catch (FileNotFoundException e) {
            logError("FileNotFoundException: %s", e.getMessage());
            cancelled = false;
            downloadSticker(stickerId);
        } catch (IOException e) {
            logError("IOException: %s", e.getMessage());
            cancelled = false;
            downloadSticker(stickerId);
        }

        return bitmap;
    }
    
    /**
     * 담고 있는 스티커 묶음 수를 반환한다. 목록이 없으면 -1을 반환한다.
     */
    public final int getStickerSetCount() {
        // -1 tells apart "no catalog" from a catalog with 0 sets.
        return (catalog != null && catalog.stickerSets != null) ?  catalog.stickerSets.size() :  -1;
    }
    
    /**
     * 지정한 카테고리에 포함된 스티커 목록을 반환한다.
     * 
     * @param categoryIndex 대상 카테고리 인덱스
     * @return 카테고리에 포함된 스티커 객체의 리스트 
     */
    public final List<Sticker> getStickers(int categoryIndex) {
        // Example: with 3 sets, index 3 gives null; with no catalog the count is -1, so every
        // non-negative index gives null. categoryIndex must not be negative.
        return (getStickerSetCount() <= categoryIndex) ? null
            : (catalog.stickerSets.get(categoryIndex) == null) ? null
            : (catalog.stickerSets.get(categoryIndex).stickers == null) ? null
            : catalog.stickerSets.get(categoryIndex).stickers;
    }
    
    /**
     * 지정한 스티커의 이미지 파일명을 반환한다.<br>
     * 
     * @param stickerId 대상 스티커 ID
     * @param type 1은 스티커 이미지를, 2는 대형 이미지를, 그리고 3은 썸네일 이미지의 파일명을 반환한다.
     * @return 스티커 파일 이름
     */
    public final String getStickerImagePath(String stickerId, int type) {
        // Needs a non-null catalog. The path fields are set by downloadSticker or loadProperties
        // and stay null until then.
        Sticker sticker = catalog.stickers.get(stickerId);
        
        if (sticker == null) {
            return null;
        }
        
        String path = null;
        
        // Any other type leaves path null.
        switch (type) {
        case 1:
            path = sticker.iconUrl;
            break;
        case 2:
            path =  sticker.iconInactiveUrl;
            break;
        case 3:
            path =  sticker.extraUrl;
            break;
        }
        
        return path;
    }
    
    /**
     * 지정한 카테고리의 커버 이미지 파일명을 반환한다.<br>
     * 
     * @param categoryIndex 대상 카테고리 인덱스
     * @param selected 선택 여부(true인 경우 mode="inactive"인 이미지를 반환)
     * @return 매칭되는 이미지 파일 이름 
     */
    private String getCategoryImagePath(int categoryIndex, boolean selected)
    {
        String fileName = null;
        if ( catalog == null)
            return null;
        
        if ( categoryIndex >= catalog.stickerSets.size())
            return null;
               
        StickerSet set = catalog.stickerSets.get(categoryIndex);    
        String storage = baseDir;
        // While a newly fetched XML is still in tempDir, its category images are kept there with
        // it.
        if ( xmlDownloaded )
            storage = tempDir;
        
        if ( set == null)
            return null;
        
        if (!isFileNameComponent(set.id))
            return null;
        
        // Example: set id c7, selected true and xmlDownloaded false give
        // baseDir/category_inactive_c7.9.png.
        fileName = selected ?
                storage + File.separator + "category_inactive_" + set.id + ".9.png"
                : storage + File.separator + "category_" + set.id + ".9.png";
            
        return fileName;
    }
    
    /**
     * 다운로드 한 스티커의 날짜 / 해시 정보 등을 속성 파일에서 읽어들인다.<br>
     *  
     * @return 항상 false 반환
     */
    public final boolean loadProperties() {
        // Every path returns false. It needs the catalog parsed first; it only sets sticker flags
        // and never clears them.
        logVerbose("loadProperties()");
        FileInputStream in = null;
        Properties properties = new Properties();
        File propertyFile = new File(propertiesFile);
        
        try { 
            if (!propertyFile.exists()) {
                return false;
            }
            
            in = new FileInputStream(propertyFile);
            properties.load(in);
            
            // Without a catalog nothing from the file is applied, not even the version or
            // timestamp.
            if (catalog != null)
            {
                if (properties.containsKey("currentversion")) {
                    // A non-numeric value throws NumberFormatException out of this method; only
                    // IOException is caught.
                    currentVersion = Integer.parseInt(properties.getProperty("currentversion"));
                }
                
                if (properties.containsKey("currenttimestamp")) {
                    currentTimestamp = Long.parseLong(properties.getProperty("currenttimestamp"));
                }
                
                changedStickers.clear();
                for (Map.Entry<String, Sticker> e : catalog.stickers.entrySet()) {
                    Sticker sticker = e.getValue();
                    String keyHash = sticker.stickerId + ".hash";
                    // Example: saved s1.hash of abc against abd in the XML puts s1 in
                    // changedStickers and skips its flags, so it counts as not downloaded. A
                    // sticker with no saved hash goes on to the checks below.
                    if (properties.containsKey(keyHash) && !properties.getProperty(keyHash).equals(sticker.hash)) {
                        changedStickers.add(sticker);
                        continue;
                    }
                    
                    // Ids with a path separator get no paths, matching downloadSticker, which
                    // refuses them.
                    if (!isFileNameComponent(sticker.stickerId)) {
                        continue;
                    }
                    
                    // A missing key reads as "false". Paths are rebuilt from baseDir with the
                    // naming downloadSticker uses; whether the files still exist is not checked.
                    if (properties.getProperty(sticker.stickerId + ".hasimage", "false").equals("true")) {
                        sticker.animated = true;
                        sticker.iconUrl = baseDir + File.separator + sticker.stickerId + ".png";
                    }
                    
                    if (properties.getProperty(sticker.stickerId + ".hasbigimage", "false").equals("true")) {
                        sticker.selectable = true;
                        sticker.iconInactiveUrl = baseDir + File.separator + sticker.stickerId + "_big.png";
                    }
                    
                    if (properties.getProperty(sticker.stickerId + ".hasthumbnail", "false").equals("true")) {
                        sticker.hidden = true;
                        sticker.extraUrl = baseDir + File.separator + sticker.stickerId + "_thumb.png";
                    }
                }
            }
            
            return false;
        } catch (IOException e) {
            logError("loadProperties io exception");
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                logError(e.getMessage());
            }
        }
        
        return false;
    }
    
    /**
     * 다운로드 한 스티커의 날짜 / 해시 정보 등을 속성 파일에 쓴다.<br>
     *  
     * @return 스트림을 닫지 못한 경우 false, 그 외에는 true 반환
     */
    public final boolean saveProperties() {
        logVerbose("saveProperties()");
        FileOutputStream output = null;
        Properties properties = new Properties();
        
        // The timestamp stored is the time of this save.
        currentTimestamp = currentTimeSeconds();
              
        properties.setProperty("currentversion", String.valueOf(currentVersion));
        properties.setProperty("currenttimestamp", String.valueOf(currentTimestamp));
        
        // The file is rebuilt from this catalog alone, because FileOutputStream truncates it, so
        // stickers no longer in the catalog lose their keys.
        for (Map.Entry<String, Sticker> e : catalog.stickers.entrySet()) {
            Sticker sticker = e.getValue();
            
            // Each sticker needs a non-null hash, since Properties rejects null values with
            // NullPointerException.
            properties.setProperty(sticker.stickerId + ".hash", sticker.hash);
            
            // Only true flags are written; loadProperties reads an absent key as "false".
            if (sticker.animated) {
                properties.setProperty(sticker.stickerId + ".hasimage", "true");
            }
            
            if (sticker.selectable) {
                properties.setProperty(sticker.stickerId + ".hasbigimage", "true");
            }
            
            if (sticker.hidden) {
                properties.setProperty(sticker.stickerId + ".hasthumbnail", "true");
            }
            
            Logger.trace("PWEStickerModule", String.format("  Sticker %s saved.", sticker.stickerId));
        }
        // A set's icon state is stored under its id with the same .hasimage suffix that stickers
        // use.
        for(StickerSet iconSet : catalog.stickerSets){
        	if(iconSet.defaultSet){
                properties.setProperty(iconSet.id + ".hasimage", "true");
            }
        }
        
        File propertyFile = new File(propertiesFile);
        try {
            if (!propertyFile.exists()) {
                propertyFile.createNewFile();
            }
            
            output = new FileOutputStream(propertyFile);
            
            properties.store(output, "");
            logDebug("Property file %s saved.", propertyFile.getAbsolutePath());
            
            // If close fails, the return false in the finally block replaces this true. After a
            // caught IOException the method still reaches the final return true.
            return true;
        } catch (IOException e) {
            logError("IOException occured. %s", e.getMessage());
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                logError(e.getMessage());
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Reads only the first line, in the form label:number. Example: "version: 12 " gives 12 after
     * trim; "a:b:3" splits into 3 tokens and gives -1. A missing or unreadable file, an empty file
     * or a non-numeric value also gives -1.
     */
    private static int loadVersionNumber(String filePath) {
        logVerbose("loadVersionNumber(\"%s\")", filePath);

        int version = -1;

        File file = new File(filePath);
        
        BufferedReader reader = null;
        
        if (file.exists() && file.canRead()) 
        {
            try {
                String versionString = null;
                reader = new BufferedReader(new FileReader(file));

                versionString = reader.readLine();

                try {
                    // The reader is closed again in finally; closing an already closed
                    // BufferedReader has no effect.
                    reader.close();
                } catch (IOException e) {
                    logError(e.getMessage());
                }

                // parse single line with format "<label>:<num>"
                logDebug("%s", versionString);
                if ( versionString == null)
                {
                    logError("versionString is null.");
                    return version;    
                }
                String[] tokens = versionString.split(":");
                if (tokens.length != 2) {
                    logError("Version file does not contains delimeter \":\"!");
                    return version;
                }
                try {
                    // A negative number such as v:-2 parses to -2, which update's newVersion >= 0
                    // test then ignores.
                    version = Integer.valueOf(tokens[1].trim());
                } catch (NumberFormatException e) {
                    logError("Saved version number is malformed.");
                }
                logDebug("Loaded version number: %d", version);

            } catch (IOException e) {
                logError("Caught IOException: %s", e.getMessage());
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    logError(e.getMessage());
                }
            }
        }
        else
        {
            logError("File %s not exists.", filePath);
                return version;
        }
        return version;
    }
    
    /**
     * 주어진 XML 파일의 스티커 정보를 파싱한다.
     * 
     * @param xmlFilePath 파일 경로
     * @return 파싱한 스티커 목록, 에러 발생 시 null 반환
     */
    public final StickerCatalog parseXml(String xmlFilePath) {
        // Builds a fresh catalog that is returned only when the whole document parses; expireTime
        // is written on this instance as soon as its element ends, even if parsing fails later.
        logVerbose("parseXml(\"%s\")", xmlFilePath);
        
        // The names of the open elements; the element under the top one serves as the parent when
        // an end tag is handled.
        Stack<String> elementStack = new Stack<String>();
        HashMap<String,String> currentAttributes = new HashMap<String,String> ();        
        String currentName = null;
        String currentText = null;
        StickerCatalog currentCatalog = new StickerCatalog();
        StickerSet currentSet = null;
        Sticker currentSticker = null;
        FileInputStream fin = null; 
        
        try { 
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // Namespace handling makes getName return local names, so prefixed tags still match
            // the names tested below.
            factory.setNamespaceAware(true); 
            XmlPullParser xpp = factory.newPullParser();
            
            File file = new File(xmlFilePath);
            if (!file.exists()) {
                logInfo("File %s is not exists.",file); 
                return null;
            }
            
            fin = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(fin);
            xpp.setInput(inputStreamReader);
            int eventType = xpp.getEventType(); 
    
            while (eventType != XmlPullParser.END_DOCUMENT) { 
                switch(eventType) { 
                case XmlPullParser.START_DOCUMENT: 
                    Logger.verbose("PWEStickerModule", "start parse sticker metadata XML!!");
                    break; 
                case XmlPullParser.START_TAG: 
                    currentName = xpp.getName();
                    elementStack.push(currentName);
                    
                    // Keeps only the latest start tag's attributes; they still belong to the
                    // element when its end tag arrives only if it had no child elements, which is
                    // why lang and mode are read from leaf elements.
                    currentAttributes.clear();
                    for (int i = 0; i < xpp.getAttributeCount(); i++) {
                        currentAttributes.put(xpp.getAttributeName(i), xpp.getAttributeValue(i));
                    }
                    
                    // Set and sticker objects are created at their start tags with only the id
                    // attribute; the other fields come from the end tags of their children.
                    if (currentName.equals("stickerset")) {
                        currentSet = new StickerSet();
                        currentSet.id = currentAttributes.get("id");
                    }
                    else if (currentName.equals("sticker")) {
                        currentSticker = new Sticker();
                        currentSticker.stickerId = currentAttributes.get("id");
                    }
                    // Reset so an element with no text ends with null rather than an earlier
                    // element's text.
                    currentText = null;
                
                    break;  
                case XmlPullParser.TEXT: 
                    currentText = xpp.getText();
                    break;
                case XmlPullParser.END_TAG:
                    // Only an end tag whose name matches the top of the stack is applied.
                    if (xpp.getName() != null && xpp.getName().equals(elementStack.peek())) {
                        currentName = elementStack.peek();
                        String parentName = null;
                        if (elementStack.size() >= 2) {
                            // Example: with the stack nhn-stickers, stickerset, sticker, name, the
                            // parent is "sticker".
                            parentName = elementStack.elementAt(elementStack.size() - 2);
                        }

                        if ( "stickerset".equals(currentName)) {
                            // </stickerset> 태그를 읽어들이면 스티커 묶음을 목록에 추가
                            currentCatalog.stickerSets.add(currentSet);
                        }
                        else if ("sticker".equals(currentName)) {
                        	// A sticker goes both into its set's list and into the id map; a
                        	// duplicate id replaces the earlier map entry, but both copies stay in
                        	// their set lists.
                        	if (currentSet != null)
                        		currentSet.stickers.add(currentSticker);
                        	if (currentSticker != null)
                        		currentCatalog.stickers.put(currentSticker.stickerId, currentSticker);
                        }
                        
                        else if ( "expire".equals(currentName) && "nhn-stickers".equals(parentName)) {
                            // Missing or non-numeric text throws NumberFormatException, which the
                            // RuntimeException handler below rethrows after closing the file.
                            expireTime = Long.parseLong(currentText);
                        }
                        
                        else if ( "name".equals(currentName) && "meta".equals(parentName) && currentSet != null) {
                            // Attaches to the set most recently started, so meta elements are
                            // expected inside a stickerset.
                            currentSet.names.put(currentAttributes.get("lang"), currentText);
                        }
                        
                        else if ( "icon".equals(currentName) && "meta".equals(parentName)) {
                            
                            // Only mode="inactive" selects the inactive icon; any other mode, or
                            // none, sets the active one.
                            if (currentAttributes.containsKey("mode") && currentAttributes.get("mode").equals("inactive")) {
                                if (currentSet != null)
                                    currentSet.iconInactive = currentText;
                            }
                            else {
                                if (currentSet != null)
                                    currentSet.icon = currentText;
                            }
                            
                        }
                        else if ( "hash".equals(currentName) && "meta".equals(parentName) && currentSet != null) {
                            currentSet.hash = currentText;
                        }
                        
                        else if ( "useat".equals(currentName) && "meta".equals(parentName) && currentSet != null) {
                            currentSet.useAt.add(currentText);
                        }
                        
                        else if ( "useat".equals(currentName) && "sticker".equals(parentName) && currentSticker != null) {
                            currentSticker.useAt.add(currentText);
                        }
                        
                        else if ( "position".equals(currentName) && "sticker".equals(parentName) && currentSticker != null) {
                            currentSticker.position = currentText;
                        }
                        

                        
                        else if ( "name".equals(currentName) && "sticker".equals(parentName)) {
                        	if (currentSticker != null)
                            currentSticker.names.put(currentAttributes.get("lang"), currentText);
                        }
                        
                        else if ( "imageurl".equals(currentName) && "sticker".equals(parentName) && currentSticker != null) {
                            // These three URLs are what downloadSticker later fetches.
                            currentSticker.imageUrl = currentText;
                        }
                        
                        else if ("bigimageurl".equals(currentName) && "sticker".equals(parentName) && currentSticker != null) {
                            currentSticker.bigImageUrl = currentText;
                        }
                        
                        else if ( "thumbnailurl".equals(currentName) && "sticker".equals(parentName) && currentSticker != null) {
                            currentSticker.thumbnailUrl = currentText;
                        }
                        
                        else if ( "hash".equals(currentName) && "sticker".equals(parentName) && currentSticker != null) {
                            currentSticker.hash = currentText;
                        }
                        
                        else if ( "linkto".equals(currentName) && "sticker".equals(parentName) && currentSticker != null) {
                            currentSticker.linkTo = currentText;
                        }
                    }
                    
                    // The top element is popped even when the end tag does not match it
                    currentName = null;
                    currentText = null;
                    currentAttributes.clear();
                    elementStack.pop(); 
                    break;
                }
                
                // Malformed input makes next() throw XmlPullParserException, which the handler
                // below turns into a null result.
                eventType = xpp.next(); 
            }
            
            try {
                fin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Logger.verbose("PWEStickerModule", "complete parse sticker metadata XML!!");
            
            return currentCatalog;
        }catch (ArrayIndexOutOfBoundsException ae) {
            // Records the element name and text being handled when the exception arose, then the
            // parse returns null.
            AccountTypeStore.log("PWEStickerModule", "ArrayIndexOutOfBoundsException current name : " +currentName + " | currentText : "+currentText  , true);

          if (fin != null) {
              try {
                  fin.close();
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
          
          return null;

        
      }catch (XmlPullParserException xppe) { 
            logError("XmlPullParserException: %s", xppe.getMessage());
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            return null;
        } catch (FileNotFoundException fnfe) {
            logError("FileNotFoundException: %s", fnfe.getMessage());
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
             
            return null;
        }
        catch (IOException e) {
            logError("IOException: %s", e.getMessage());
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
             
            return null;
        }
        catch (RuntimeException re) {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            // Other runtime failures, such as a bad expire value, close the file and propagate to
            // the caller instead of returning null.
            throw re;
        }
        
    }
    
    /**
     * 디렉토리가 없으면 생성한다.<br>
     * 
     * @param directoryPath 생성할 디렉토리 경로
     * @return 성공 시 true, 디렉토리가 이미 존재하여 생성하지 않을 경우 false 반환
     */
    private static boolean createDirectory(String directoryPath) {
        logVerbose("createDirectory(\"%s\")", directoryPath);
        File file = new File(directoryPath);
        if (!file.exists()) {
            // The result of mkdirs is not checked; true only means the directory was absent before
            // this call.
            file.mkdirs();
            logInfo("Created directory %s", directoryPath);
            return true;
        }
        return false;
    }
    
    /**
     * 주어진 파일이 존재하면 삭제한다.<br>
     * 
     * @param filePath 대상 파일 경로
     */
    private static void deleteFile(String filePath) {
        logVerbose("deleteFile(\"%s\")", filePath);
        File file = new File(filePath);
        if (file.exists()) {
            logDebug("File %s deleted.", filePath);
            file.delete();
        }
    }
    
    /**
     * 주어진 파일에 대해 파일이 존재하는지 여부를 반환한다.<br>
     * 
     * @param filePath 대상 파일 경로
     * @return 파일 존재 시 true, 존재하지 않는 경우 false 반환
     */
    private static boolean checkFileExistance(String filePath) {
        logVerbose("checkFileExistance(\"%s\")", filePath);
        
        File file = new File(filePath);
        
        // A directory at the path counts as absent.
        return file.exists() && file.isFile();
    }
    
    /**
     * 서버에서 파일을 다운로드한다.<br>
     * 다운로드 작업이 수행되는 동안은 <code>cancelled</code> 멤버 변수를 검사하여 중지 여부를 결정한다.<br> 
     * 
     * @param fileUrl 다운로드할 파일 URL 
     * @param filePath 로컬에 저장할 파일 경로
     * @return 해석 결과
     * <ul>
     * <li>양수인 경우 - 다운로드한 파일 용량(bytes)
     * <li>0 : 네트워크 연결이 없고, 로컬에 같은 이름의 파일이 있음
     * <li>-1 : 네트워크 연결이 없고 로컬에 같은 이름의 파일도 없음, 또는 다운로드가 취소됨
     * <li>-3 : MalformedURLException
     * <li>-4 : IOException
     * <li>-5 : NullPointerException
     * </ul>
     */
    private int downloadFile(String fileUrl, String filePath) {
        // Results are 0 or more on success and negative on failure; callers apply their own
        // cutoffs, and the XML download in update requires more than 0.
        logVerbose("downloadFile(\"%s\", \"%s\")", fileUrl, filePath);
        
        // Check Network
        if (!NetworkChecker.getInstance(Controller.getInstance().getApplicationContext()).isNetworkConnected())
        {
            if ( new File(filePath).exists())
                return 0;
            else
                return -1;
        }
        
        int totalSize = 0;
        InputStream in = null;
        FileOutputStream out = null;
        
        File updateFile = null;
        String actualFilePath = filePath;
        // Download to tmp file first
        File orgFile = new File(filePath);
        boolean isUpdate = orgFile.exists();
        // An existing target is downloaded to filePath plus ".tmp", so the old file survives a
        // failed transfer. Example: /b/version.txt goes to /b/version.txt.tmp first.
        if (isUpdate) {
            actualFilePath = actualFilePath + ".tmp";
        }
        
        try {
            updateFile = new File(actualFilePath);
            URL url = new URL(fileUrl);
            URLConnection conn = url.openConnection();
            // 10,000 ms limits each read, not the whole transfer.
            conn.setReadTimeout(10000);
            conn.setRequestProperty("User-Agent", "PWEStickerModule");
            in = conn.getInputStream();
            out = new FileOutputStream(actualFilePath);
            byte[] buf = new byte[1024];
            int size = 0;
             
            //read bytes from URL to buffer
            while ((size = in.read(buf)) > 0) {
                out.write(buf, 0, size);
                totalSize += size;
                
                // Stop request
                if (cancelled) {
                    out.close();
                    updateFile.delete();
                    
                    in.close();
                    return -1;
                }
            }
             
            out.flush();
            
            // Replace the original file with the downloaded one
            if ( isUpdate)
            {
                // The existing file is replaced by deleting it and renaming the finished .tmp into
                // its place.
                if ( orgFile.exists())
                {            
                    orgFile.delete();
                    updateFile.renameTo(orgFile);
                }
            }
        } catch (MalformedURLException e) {
            logError("MalformedURLException: %s", e.getMessage());
            // Each caught failure has its own negative code so callers and logs can tell them
            // apart.
            totalSize = -3;
        } catch (IOException e) {
            logError("IOException: %s", e.getMessage());
            totalSize = -4;
        } catch (NullPointerException e) {
            logError("NullPointerException: %s", e.getMessage());
            totalSize = -5;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                logError("IOException raised while closing I/O streams. Ignoring...");
                logDebug("File download completed. size=%d", totalSize);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        logError("IOException raised while closing I/O streams. Ignoring...");
                        logDebug("File download completed. size=%d", totalSize);
                    }
                }
            }
        }
        // A failed first-time download is deleted so that later existence checks don't take a
        // partial file as present; when a file already existed it is left as it was.
        if (totalSize < 0 && !isUpdate && updateFile != null) {
            updateFile.delete();
        }
        logDebug("File download completed. size=%d", totalSize);
        // A positive value is the byte count; an empty response body also yields 0.
        return totalSize;
    }
    
    /**
     * 다운로드 받은 스티커를 현재 버전으로 이동한다.
     */
    public final void applyTempFiles() {
        File tmpDir = new File(tempDir);

        // Created so that listFiles has a directory to list; listFiles returns null for a missing
        // directory or an I/O error.
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        
        // Apply change to main directory
        File [] root = tmpDir.listFiles();
        if (root != null) {
            for (File file : root) {
                if (file.exists()) {
                    String output = baseDir + File.separator + file.getName();
                    // Each entry directly inside tempDir is passed to FileUtils.copyFile with the
                    // same name under baseDir.
                    FileUtils.copyFile(file.getAbsolutePath(), output);
                }       
            }
        }
        
        // Runs after the copy so that currentVersion is read from the version file just copied
        // into baseDir.
        refreshVersionInfo();
        
        // Category image paths point at baseDir again from here on, where the copied icons now
        // are.
        xmlDownloaded = false;
    }
    
    /**
     * 실행 결과로 다운로드 받은 스티커의 버전 / 시간 정보를 갱신한다.
     */
    public final void refreshVersionInfo()
    {
        Properties properties = new Properties();    
        // Sets currentTimestamp to now and rereads currentVersion from the version file in
        // baseDir.
        currentTimestamp = currentTimeSeconds();
        currentVersion = loadVersionNumber(versionFile);
        properties.setProperty("currentversion", String.valueOf(currentVersion));
        properties.setProperty("currenttimestamp", String.valueOf(currentTimestamp));
    }
    
    private static long currentTimeSeconds() {
        // Whole seconds since the epoch, the unit stored in currentTimestamp.
        return (int) (System.currentTimeMillis() / 1000);
    }
    
    private static boolean isFileNameComponent(String name) {
        // Null passes; otherwise the name must contain no '/', no '\\' and no platform separator.
        // Example: "a/b" fails and "ab" passes.
        return name == null
                || (name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf(File.separatorChar) < 0);
    }
    
    /**
     * The logging helpers format their message with String.format and log it under the tag
     * PWEStickerModule.
     */
    private static void logError(String format, Object... args) {
        Logger.error("PWEStickerModule", String.format(format, args));
    }
    
    private static void logInfo(String format, Object... args) {
        Logger.info("PWEStickerModule", String.format(format, args));
    }
    
    private static void logDebug(String format, Object... args) {
        Logger.debug("PWEStickerModule", String.format(format, args));
    }
    
    private static void logVerbose(String format, Object... args) {
        Logger.verbose("PWEStickerModule", String.format(format, args));
    }
}
