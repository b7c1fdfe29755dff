/*
 * Holds one menu reply of a camera: almost every setting is a raw String, a few are a Long or a
 * String array, and each member only reads or writes its own field. Nothing is parsed, validated,
 * defaulted or cross-checked here. A missing setting is simply null, so callers must handle null
 * and unexpected text for every value they read.
 */
package com.mibetro.dashcam.model;

/**
 * The settings an Mstar camera reports (its menu reply), one string per setting; a setting the camera
 * lacks stays null. ApkBranchId is its channel (type and module in its leading digits), DID its
 * device id, ApkGetFirstRunFlag "TRUE" while it waits for its first-use guide.
 */
public class MenuSettings {
    /**
     * The driver-assist settings are raw text; whether one is on is decided by the caller
     * comparing the string, not here.
     */
    private String ADAS;
    private String AdasMark;
    private String SAG;
    private String LDWS;
    private String FCWS;
    /**
     * Mic, volume and speech sensitivity are kept as text even where numeric, so callers must
     * parse them and handle null or non-numeric values.
     */
    private String ApkGetMic;
    private String ApkGetVol;
    private String ApkGetSpeechSens;
    private String ApkLanguage;
    private String ApkPowerTone;
    private String BootMusic;
    private String TouchTone;
    /**
     * Storage availability and the card status are unparsed strings; this class does not convert
     * them to numbers or to a card state.
     */
    private String ApkEventStorageAvailable;
    private String ApkNormalStorageAvailable;
    private String ApkTFStatus;
    private String FormatNoteEn;
    /**
     * Quality, codec, resolution and the other recording settings are opaque strings here; no list
     * of allowed values is kept.
     */
    private String ApkRecQuality;
    private String VideoCode;
    private String VideoResolution;
    private String LoopingVideo;
    private String Timelapse;
    private String WDR;
    private String P1N;
    private String ApkLogoStamp;
    private String ApkTimeStampEn;
    private String SpeedStamp;
    private String SpeedUnit;
    private String DateTimeFormat;
    private String LCDPower;
    private String LcdStandbyMode;
    /**
     * FWversion is text while FWversionDate below is a Long; the two are set independently, so
     * either can be null without the other.
     */
    private String FWversion;
    private String ApkPwrOnWifi;
    /**
     * PassWD and Ssid are held as plain strings like the other settings and returned exactly as
     * stored.
     */
    private String PassWD;
    private String Ssid;
    /**
     * The sensor, parking and emergency settings are raw text. ParkingLimitHours is kept apart
     * from ParkingLimitHoursList, and nothing checks that the chosen value is one of the listed
     * ones.
     */
    private String GSensor;
    private String ParkMonitoring;
    private String ParkRespStrategy;
    private String ParkingEn;
    private String ParkingLimitHours;
    private String ParkingSens;
    private String PowerOffDelay;
    private String EmergencyEn;
    private String EmergencySens;
    private String DeviceLog;
    private String Gpsdataversion;
    /**
     * A Long wrapper that stays null when the reply lacks it; unboxing it into a long throws
     * NullPointerException.
     */
    private Long FWversionDate;
    /**
     * The two arrays are stored and returned by reference, so changing an element through a
     * getter's result changes this object too.
     */
    private String[] ApkLanguageList;
    private String[] ParkingLimitHoursList;
    /**
     * Only the whole number is stored; no helper here splits out its leading digits, and null
     * means the reply had no channel.
     */
    private Long ApkBranchId;
    private String DID;
    /**
     * The first-run flag is raw text, and only a caller's comparison decides whether it counts as
     * waiting. "true" in another case matches "TRUE" only when compared ignoring case.
     */
    private String ApkGetFirstRunFlag;

    /**
     * Returns the stored array itself, not a copy; may be null.
     */
    public String[] getParkingLimitHoursList() {
        return ParkingLimitHoursList;
    }

    /**
     * Stores the caller's array reference, so later changes to that array show through here.
     */
    public void setParkingLimitHoursList(String[] ParkingLimitHoursList) {
        this.ParkingLimitHoursList = ParkingLimitHoursList;
    }

    /**
     * Null when unset; unboxing it straight into a long throws.
     */
    public Long getApkBranchId() {
        return ApkBranchId;
    }

    public void setApkBranchId(Long ApkBranchId) {
        this.ApkBranchId = ApkBranchId;
    }

    public String getDID() {
        return DID;
    }

    public void setDID(String DID) {
        this.DID = DID;
    }

    public String getApkGetFirstRunFlag() {
        return ApkGetFirstRunFlag;
    }

    public void setApkGetFirstRunFlag(String ApkGetFirstRunFlag) {
        this.ApkGetFirstRunFlag = ApkGetFirstRunFlag;
    }

    public String getADAS() {
        return ADAS;
    }

    public void setADAS(String ADAS) {
        this.ADAS = ADAS;
    }

    public String getAdasMark() {
        return AdasMark;
    }

    public void setAdasMark(String AdasMark) {
        this.AdasMark = AdasMark;
    }

    public String getSAG() {
        return SAG;
    }

    public void setSAG(String SAG) {
        this.SAG = SAG;
    }

    public String getLDWS() {
        return LDWS;
    }

    public void setLDWS(String LDWS) {
        this.LDWS = LDWS;
    }

    public String getFCWS() {
        return FCWS;
    }

    public void setFCWS(String FCWS) {
        this.FCWS = FCWS;
    }

    public String getApkGetMic() {
        return ApkGetMic;
    }

    public void setApkGetMic(String ApkGetMic) {
        this.ApkGetMic = ApkGetMic;
    }

    public String getApkGetVol() {
        return ApkGetVol;
    }

    public void setApkGetVol(String ApkGetVol) {
        this.ApkGetVol = ApkGetVol;
    }

    public String getApkGetSpeechSens() {
        return ApkGetSpeechSens;
    }

    public void setApkGetSpeechSens(String ApkGetSpeechSens) {
        this.ApkGetSpeechSens = ApkGetSpeechSens;
    }

    public String getApkLanguage() {
        return ApkLanguage;
    }

    public void setApkLanguage(String ApkLanguage) {
        this.ApkLanguage = ApkLanguage;
    }

    public String getApkPowerTone() {
        return ApkPowerTone;
    }

    public void setApkPowerTone(String ApkPowerTone) {
        this.ApkPowerTone = ApkPowerTone;
    }

    public String getBootMusic() {
        return BootMusic;
    }

    public void setBootMusic(String BootMusic) {
        this.BootMusic = BootMusic;
    }

    public String getTouchTone() {
        return TouchTone;
    }

    public void setTouchTone(String TouchTone) {
        this.TouchTone = TouchTone;
    }

    public String getApkEventStorageAvailable() {
        return ApkEventStorageAvailable;
    }

    public void setApkEventStorageAvailable(String ApkEventStorageAvailable) {
        this.ApkEventStorageAvailable = ApkEventStorageAvailable;
    }

    public String getApkNormalStorageAvailable() {
        return ApkNormalStorageAvailable;
    }

    public void setApkNormalStorageAvailable(String ApkNormalStorageAvailable) {
        this.ApkNormalStorageAvailable = ApkNormalStorageAvailable;
    }

    /**
     * Raw card-status text; no mapping to a card state is made here.
     */
    public String getApkTFStatus() {
        return ApkTFStatus;
    }

    public void setApkTFStatus(String ApkTFStatus) {
        this.ApkTFStatus = ApkTFStatus;
    }

    public String getFormatNoteEn() {
        return FormatNoteEn;
    }

    public void setFormatNoteEn(String FormatNoteEn) {
        this.FormatNoteEn = FormatNoteEn;
    }

    public String getApkRecQuality() {
        return ApkRecQuality;
    }

    public void setApkRecQuality(String ApkRecQuality) {
        this.ApkRecQuality = ApkRecQuality;
    }

    public String getVideoCode() {
        return VideoCode;
    }

    public void setVideoCode(String VideoCode) {
        this.VideoCode = VideoCode;
    }

    public String getVideoResolution() {
        return VideoResolution;
    }

    public void setVideoResolution(String VideoResolution) {
        this.VideoResolution = VideoResolution;
    }

    public String getLoopingVideo() {
        return LoopingVideo;
    }

    public void setLoopingVideo(String LoopingVideo) {
        this.LoopingVideo = LoopingVideo;
    }

    public String getTimelapse() {
        return Timelapse;
    }

    public void setTimelapse(String Timelapse) {
        this.Timelapse = Timelapse;
    }

    public String getWDR() {
        return WDR;
    }

    public void setWDR(String WDR) {
        this.WDR = WDR;
    }

    public String getP1N() {
        return P1N;
    }

    public void setP1N(String P1N) {
        this.P1N = P1N;
    }

    public String getApkLogoStamp() {
        return ApkLogoStamp;
    }

    public void setApkLogoStamp(String ApkLogoStamp) {
        this.ApkLogoStamp = ApkLogoStamp;
    }

    public String getApkTimeStampEn() {
        return ApkTimeStampEn;
    }

    public void setApkTimeStampEn(String ApkTimeStampEn) {
        this.ApkTimeStampEn = ApkTimeStampEn;
    }

    public String getSpeedStamp() {
        return SpeedStamp;
    }

    public void setSpeedStamp(String SpeedStamp) {
        this.SpeedStamp = SpeedStamp;
    }

    /**
     * No unit conversion is done from this value here.
     */
    public String getSpeedUnit() {
        return SpeedUnit;
    }

    public void setSpeedUnit(String SpeedUnit) {
        this.SpeedUnit = SpeedUnit;
    }

    /**
     * Stored as reported; nothing in this class applies the format to dates.
     */
    public String getDateTimeFormat() {
        return DateTimeFormat;
    }

    public void setDateTimeFormat(String DateTimeFormat) {
        this.DateTimeFormat = DateTimeFormat;
    }

    public String getLCDPower() {
        return LCDPower;
    }

    public void setLCDPower(String LCDPower) {
        this.LCDPower = LCDPower;
    }

    public String getLcdStandbyMode() {
        return LcdStandbyMode;
    }

    public void setLcdStandbyMode(String LcdStandbyMode) {
        this.LcdStandbyMode = LcdStandbyMode;
    }

    /**
     * The version text as reported; no parsing or ordering is offered, so comparing versions is up
     * to the caller.
     */
    public String getFWversion() {
        return FWversion;
    }

    public void setFWversion(String FWversion) {
        this.FWversion = FWversion;
    }

    public String getApkPwrOnWifi() {
        return ApkPwrOnWifi;
    }

    public void setApkPwrOnWifi(String ApkPwrOnWifi) {
        this.ApkPwrOnWifi = ApkPwrOnWifi;
    }

    public String getPassWD() {
        return PassWD;
    }

    public void setPassWD(String PassWD) {
        this.PassWD = PassWD;
    }

    public String getSsid() {
        return Ssid;
    }

    public void setSsid(String Ssid) {
        this.Ssid = Ssid;
    }

    public String getGSensor() {
        return GSensor;
    }

    public void setGSensor(String GSensor) {
        this.GSensor = GSensor;
    }

    public String getParkMonitoring() {
        return ParkMonitoring;
    }

    public void setParkMonitoring(String ParkMonitoring) {
        this.ParkMonitoring = ParkMonitoring;
    }

    public String getParkRespStrategy() {
        return ParkRespStrategy;
    }

    public void setParkRespStrategy(String ParkRespStrategy) {
        this.ParkRespStrategy = ParkRespStrategy;
    }

    /**
     * Text like the other switches; there is no boolean view of it.
     */
    public String getParkingEn() {
        return ParkingEn;
    }

    public void setParkingEn(String ParkingEn) {
        this.ParkingEn = ParkingEn;
    }

    /**
     * Returns the chosen limit as text; it is not checked against ParkingLimitHoursList.
     */
    public String getParkingLimitHours() {
        return ParkingLimitHours;
    }

    public void setParkingLimitHours(String ParkingLimitHours) {
        this.ParkingLimitHours = ParkingLimitHours;
    }

    public String getParkingSens() {
        return ParkingSens;
    }

    public void setParkingSens(String ParkingSens) {
        this.ParkingSens = ParkingSens;
    }

    /**
     * Text even though it describes a delay; parse it before using it as a number.
     */
    public String getPowerOffDelay() {
        return PowerOffDelay;
    }

    public void setPowerOffDelay(String PowerOffDelay) {
        this.PowerOffDelay = PowerOffDelay;
    }

    public String getEmergencyEn() {
        return EmergencyEn;
    }

    public void setEmergencyEn(String EmergencyEn) {
        this.EmergencyEn = EmergencyEn;
    }

    public String getEmergencySens() {
        return EmergencySens;
    }

    public void setEmergencySens(String EmergencySens) {
        this.EmergencySens = EmergencySens;
    }

    public String getDeviceLog() {
        return DeviceLog;
    }

    public void setDeviceLog(String DeviceLog) {
        this.DeviceLog = DeviceLog;
    }

    public String getGpsdataversion() {
        return Gpsdataversion;
    }

    public void setGpsdataversion(String Gpsdataversion) {
        this.Gpsdataversion = Gpsdataversion;
    }

    /**
     * Numeric, unlike FWversion; null when the reply lacks it.
     */
    public Long getFWversionDate() {
        return FWversionDate;
    }

    public void setFWversionDate(Long FWversionDate) {
        this.FWversionDate = FWversionDate;
    }

    /**
     * Returns the stored array itself; null when the camera sent no list.
     */
    public String[] getApkLanguageList() {
        return ApkLanguageList;
    }

    /**
     * Keeps the passed array by reference, not a copy.
     */
    public void setApkLanguageList(String[] ApkLanguageList) {
        this.ApkLanguageList = ApkLanguageList;
    }
}
