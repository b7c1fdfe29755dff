/*
 * Holds the shared constants for the dashcam code. These are relative server API paths, Wi-Fi SSID
 * prefixes, model-name strings, action and key strings, numeric codes, ids, positions, steps and
 * phases, two resolution regexes, codec and aspect-ratio strings, and text separators. Fields are
 * interleaved rather than grouped, so related values are found by name prefix, not by position in
 * the file. Most fields are static final with literal initializers. A few String, int and boolean
 * fields are static but not final, so they act as mutable state shared by every class that reads
 * them.
 */
package com.mibetro.dashcam.constants;

import common.BaseConstants;

/**
 * Extending BaseConstants lets callers reach inherited constants through this class name. A field
 * declared here with the same name as a BaseConstants field hides it rather than replacing it.
 * Each static final field here with a literal initializer is a compile-time constant that javac
 * inlines into the classes that read it, so a changed value only reaches those classes once they
 * are recompiled.
 */
public class DashCamConstants extends BaseConstants {
    /**
     * StateZero to StateFour hold 0 to 4 and are scattered through the class. Many other int
     * fields share these values. Two fields with equal values cannot both be case labels in one
     * switch, because javac rejects duplicate case labels.
     */
    public static final int StateThree = 3;
    /**
     * Unlike most SSID prefixes below, this one and ApSsidPrefixHiLinkM500 are dash-delimited, and
     * this one has a space after its first dash. String.startsWith compares characters exactly, so
     * an SSID matches only with that space and the same letter case.
     */
    public static final String ApSsidPrefixM500Hi = "Hi- 70Mai-M500-";
    public static final String ModelNameA800 = "A800";
    /**
     * Every Path field begins with a slash and has no scheme or host, so a base must be joined in
     * front. UrlHttpPrefix plus a host with no trailing slash, followed by a path, gives exactly
     * one slash between host and path.
     */
    public static final String PathUpdateDeviceDetail = "/offlineDeviceApi/V3/updateDeviceDetail";
    public static final int Code27001 = 27001;
    public static final int Code95001 = 95001;
    public static final int Code93 = 93;
    public static final String ModelName1310Mstar = "Mai1310MstarDashCam";
    public static final int StepTen = 10;
    /**
     * With "1920x1080P30" the groups are 1920, 1080 and 30, and "Cam 1920x1080P30fps" also matches
     * because non-digits may lead and trail. A capital P must follow the height at once, so
     * "1920x1080p30" and "1920x1080 P30" fail. "1920x1080P30 HDR10" fails too, because the
     * trailing \D* cannot take the digits 10.
     */
    public static final String RegexResolutionFull = "^\\D*(\\d+)x(\\d+)P(\\d+)\\D*$";
    public static final int StateFour = 4;
    public static final String ApSsidPrefixHiLinkM500 = "HiLink-70Mai-M500-";
    public static final String ModelNameA500 = "A500";
    public static final String PathGetSimPluginDetail = "/dashcamApi/getSimPluginDetail";
    public static final int Code27002 = 27002;
    public static final int Code95002 = 95002;
    public static final int Code91 = 91;
    /**
     * Model-name constants are whole strings. If one is tested with startsWith, shorter names also
     * accept longer ones that extend them. For example, ModelName1800Hisi is a prefix of
     * ModelName1800HisiIntl, and ModelNameA800 is a prefix of ModelNameA800S. ModelName1400DashCam
     * is a prefix of all its 2K, 3K and 4K variants.
     */
    public static final String ModelName1800Hisi = "Mai1800HisiDashCam";
    public static final int StepEleven = 11;
    /**
     * Only two groups exist, so the frame rate is lost. "2560x1440P30" gives 2560 and 1440, with
     * \w* consuming "P30" unchecked. A bare "2560x1440" also matches. \w excludes spaces, dashes
     * and dots, so "2560x1440 30fps" fails. Any string that RegexResolutionFull accepts with an
     * all-word-character tail also matches here.
     */
    public static final String RegexResolutionWild = "^\\D*(\\d+)x(\\d+)\\w*$";
    /**
     * H.265 is another name for HEVC, so CodecHevc and CodecH265 name one standard. CodecH264 and
     * CodecH264Upper differ only in case. String.equals is case-sensitive, so
     * "h264".equals(CodecH264Upper) is false, while equalsIgnoreCase treats them alike.
     */
    public static final String CodecHevc = "hevc";
    public static final String ApSsidPrefixX200 = "70mai_X200_";
    public static final String ModelNameM300 = "70mai_M300";
    public static final String PathGetPosition = "/dashcamApi/getPosition";
    public static final int Code27003 = 27003;
    public static final int Code95003 = 95003;
    public static final int Code94 = 94;
    public static final String ModelName1810Hisi = "Mai1810HisiDashCam";
    public static final int Code20 = 20;
    /**
     * UrlHttpPrefix includes the scheme and both slashes. A host should follow directly, with no
     * extra slash.
     */
    public static final String UrlHttpPrefix = "http://";
    public static final String CodecH264 = "h264";
    public static final String ApSsidPrefixX800 = "70mai_X800_";
    public static final String ModelNameA500S = "70MAIA500S";
    public static final String PathSimPluginActivate = "/dashcamApi/simPluginActivate";
    public static final int Code30001 = 30001;
    public static final int Code98001 = 98001;
    public static final int Code95 = 95;
    public static final String ModelName1800HisiIntl = "Mai1800HisiDashCamIntl";
    public static final int Code21 = 21;
    /**
     * When splitting on SeparatorEquals, a limit of 2 keeps any later equals signs in the value.
     * "a=b=c".split("=", 2) gives ["a", "b=c"], while split("=") with no limit gives ["a", "b",
     * "c"].
     */
    public static final String SeparatorEquals = "=";
    public static final String CodecH265 = "H265";
    /**
     * ApSsidPrefixA810 has no trailing underscore, unlike the other A810 prefixes. A startsWith
     * test on it therefore also accepts SSIDs beginning with ApSsidPrefixA810Plus, A810SE,
     * A810Pro, A810S or A810Lite. Tests for those longer prefixes must run first if they are to
     * win.
     */
    public static final String ApSsidPrefixA810 = "70mai_A810";
    public static final String ModelNameA800S = "A800S";
    public static final String PathActivateCheckV2 = "/dashcamApi/activateCheckV2";
    public static final int Code29001 = 29001;
    public static final int Code98002 = 98002;
    public static final int Code98 = 98;
    public static final String ModelName5800HisiIntl = "Mai5800HisiDashCamIntl";
    public static final int Code22 = 22;
    /**
     * System.getProperty with this key returns the platform line separator. That is "\n" on
     * Unix-like systems and "\r\n" on Windows, the same value System.lineSeparator() returns.
     */
    public static final String PropertyLineSeparator = "line.separator";
    public static final String CodecH264Upper = "H264";
    public static final String ApSsidPrefixS500 = "70mai_S500_";
    public static final String ModelNameA400 = "70MAIA400";
    public static final String PathSimPluginDebind = "/dashcamApi/simPluginDebind";
    public static final int Code29002 = 29002;
    public static final int Code99001 = 99001;
    public static final int Code99 = 99;
    public static final String ModelName5800Hisi = "Mai5800HisiDashCam";
    /**
     * Id101 to Id108 hold 101 to 108 but are declared out of numeric order, with Id106 before
     * Id104. Id101 equals Code101 and Id105 equals Code105, so an int comparison cannot tell those
     * pairs apart.
     */
    public static final int Id101 = 101;
    /**
     * DefaultValueOne is static but not final, so any class may reassign it and every reader then
     * sees the new text. Because it is not a compile-time constant, it is never inlined.
     * DefaultValueZero, DefaultStateZero, DefaultStateOne, DefaultStateOff2, DefaultStateOnAlt and
     * DefaultStateYesAlt behave the same way.
     */
    public static String DefaultValueOne = "1";
    public static final String ActionExitGuide = "com.midr.cardvr.exit.guide";
    public static final String ApSsidPrefixA200 = "70mai_A200_";
    public static final String ModelNameD1500 = "Midrive D1500";
    public static final String PathGetTutkToken = "/dashcamApi/getTutkToken";
    public static final int Code29003 = 29003;
    public static final int Code99002 = 99002;
    public static final int Code100 = 100;
    public static final String ModelName6500Hisi = "Mai6500HisiDashCam";
    public static final int Id102 = 102;
    public static String DefaultValueZero = "0";
    public static final String ActionBackToMain = "com.midr.cardvr.backto.main";
    public static final String ApSsidPrefixA510Lite = "70mai_A510Lite_";
    public static final String ModelNameD2200 = "Midrive D2200";
    public static final String PathActivateCheck = "/dashcamApi/activateCheck";
    public static final int Code35001 = 35001;
    public static final int Code100001 = 100001;
    public static final int Code92 = 92;
    public static final String ModelName6501Hisi = "Mai6501HisiDashCam";
    public static final int Id103 = 103;
    /**
     * When splitting on SeparatorComma, empty middle fields are kept but trailing empty fields are
     * dropped. "a,b,,c".split(",") gives ["a", "b", "", "c"], while "a,b,".split(",") gives ["a",
     * "b"].
     */
    public static final String SeparatorComma = ",";
    public static final String ActionBackToApp = "com.midr.cardvr.backto.app";
    public static final String ApSsidPrefixA510 = "70mai_A510_";
    public static final String ModelNameD1200 = "Midrive D1200";
    public static final String PathGetDashcamStatus = "/dashcamApi/getDashcamStatus";
    public static final int Code37001 = 37001;
    public static final int Code92003 = 92003;
    public static final int Code101 = 101;
    public static final String ModelName6500HisiIntl = "Mai6500HisiDashCamIntl";
    public static final int Id106 = 106;
    /**
     * SeparatorSpace is a single space. "a  b".split(" ") with two spaces yields ["a", "", "b"].
     * Splitting on "\\s+" instead collapses runs of whitespace.
     */
    public static final String SeparatorSpace = " ";
    public static final String ActionExitDevice = "action.exit.devcice";
    public static final String ApSsidPrefixM200 = "70mai_M200_";
    public static final String ModeNormal = "Normal";
    public static final String PathSimHomestreamSearch = "/mobiledataApi/V3/simHomestreamSearch";
    public static final int Code38001 = 38001;
    public static final int Code101001 = 101001;
    public static final int Code105 = 105;
    public static final String ModelName6400Hisi = "Mai6400HisiDashCam";
    public static final int Id104 = 104;
    /**
     * String.split reads its argument as a regex. The "=", ",", " ", "-" and "_" separators are
     * literal there, but SeparatorOpenParen and SeparatorCloseParen are regex metacharacters.
     * split("(") throws PatternSyntaxException unless Pattern.quote or a backslash escape is
     * applied.
     */
    public static final String SeparatorOpenParen = "(";
    public static final String ActionDeleteDeviceFile = "action.delete.device.file";
    public static final String ApSsidPrefixM310 = "70mai_M310_";
    public static final String ModeEvent = "Event";
    public static final String PathCheckSimCardOfficial = "/mobiledataApi/V3/checkSimCardOfficialForApp";
    public static final int Code38002 = 38002;
    public static final int Code101002 = 101002;
    public static final int Code109 = 109;
    public static final String ModelName1400DashCam = "Mai1400DashCam";
    public static final int Id105 = 105;
    public static final String SeparatorCloseParen = ")";
    public static final String ActionRefreshDeviceFile = "action.refresh.device.file";
    public static final String ApSsidPrefixM800 = "70mai_M800_";
    public static final String ModePicture = "Picture";
    public static final String PathDiagnoseSim = "/mobiledataApi/V3/diagnoseSim";
    public static final int Code38003 = 38003;
    public static final int Code94005 = 94005;
    public static final int Code112 = 112;
    public static final String ModelName1400DashCam2KIntl = "Mai1400DashCam2KIntl";
    public static final int Id107 = 107;
    /**
     * Dividing 1920 by 1080 through their common factor 120 gives 16:9. Dividing 1440 by 1080
     * through 360 gives 4:3. As width-over-height values these are about 1.778 and 1.333.
     */
    public static final String AspectRatioSixteenNine = "16:9";
    /**
     * FileTypeOne and FileTypeTwo hold the same literal, so equals is true. Because compile-time
     * constant strings are interned, both fields refer to the same String object and == is true as
     * well.
     */
    public static final String FileTypeOne = "file";
    public static final String ApSsidPrefixM800Pro = "70mai_M800Pro_";
    public static final String ModeMonitor = "Monitor";
    public static final String PathLiving = "/dashcamApi/living";
    public static final int Code38004 = 38004;
    public static final int Code94009 = 94009;
    public static final int Code116 = 116;
    public static final String ModelName1400DashCam3K = "Mai1400DashCam3K";
    public static final int Id108 = 108;
    public static final String AspectRatioFourThree = "4:3";
    public static final String ActionDownloadDeviceFile = "action.download.device.file";
    public static final String ApSsidPrefixT800 = "70mai_T800_";
    public static final String ModeParking = "Parking";
    public static final String PathGetSubdeviceList = "/dashcamApi/getSubdeviceList";
    public static final int Code41002 = 41002;
    public static final int Code105001 = 105001;
    public static final int Code118 = 118;
    public static final String ModelName1400DashCam3KCustom = "Mai1400DashCam3KCustom";
    /**
     * PositionZero to PositionFive hold 0 to 5 in order. They carry the same values as IndexZero
     * to IndexFive, so these names only document intent and do not make values distinct.
     */
    public static final int PositionZero = 0;
    /**
     * With String.format, 255 gives " ff ", 4096 gives " 1000 " and the int -1 gives " ffffffff ".
     * Digits are lowercase, with no 0x prefix and no padding. Since each result starts and ends
     * with a space, joining 255 and 10 gives " ff  a ", with two spaces between the numbers.
     */
    public static final String FormatHexSpaced = " %x ";
    public static final String FileTypeTwo = "file";
    public static final String ApSsidPrefixA810Plus = "70mai_A810 Plus_";
    /**
     * Mode strings are compared as exact, case-sensitive text. A value built elsewhere must use
     * the same characters as shown to be equal to one of them.
     */
    public static final String ModeTimeLapse = "TimeLaspe";
    public static final String PathAddSubdevice = "/dashcamApi/addSubdevice";
    public static final int Code41001 = 41001;
    public static final int Code109002 = 109002;
    public static final int Code117 = 117;
    public static final String ModelName1400DashCam3KIntl = "Mai1400DashCam3KIntl";
    public static final int PositionOne = 1;
    public static final String PropertyDefaultLanguage = "saved.app.intl.default_language";
    public static final String PackageCameraSniffer = "com.maidr.v1.camera.sniffer";
    public static final String ApSsidPrefixN500 = "70mai_N500_";
    public static final String ModeAll = "All";
    public static final String PathGetSubdevice = "/dashcamApi/getSubdevice";
    public static final int Code39001 = 39001;
    public static final int Code94006 = 94006;
    public static final String ModelNameDashCamAlt = "MJDashCam";
    public static final String ModelName2820 = "Mai2820DashCam";
    public static final int PositionTwo = 2;
    public static final String KeyData = "data";
    public static final String ApSsidPrefixN500SE = "70mai_N500SE_";
    /**
     * ValueZero through ValueTwentyOne are the decimal forms of 0 to 21. String.valueOf(n)
     * produces the same text for n in that range, and Integer.parseInt reverses it. Compared as
     * strings, ValueTen sorts before ValueTwo, because compareTo checks '1' against '2' first.
     */
    public static final String ValueZero = "0";
    public static final String PathUpdateSubdevice = "/dashcamApi/updateSubdevice";
    public static final int Code40001 = 40001;
    public static final int Code89002 = 89002;
    public static final String ModelNameDashCam = "MAIDashCam";
    public static final String ModelName2820Intl = "Mai2820DashCamIntl";
    public static final int PositionThree = 3;
    public static final String ActionPluginActive = "action.plugin.4g.active";
    public static final String ApSsidPrefixN400 = "70mai_N400_";
    public static final String ValueOne = "1";
    public static final String PathDeleteSubdevice = "/dashcamApi/deleteSubdevice";
    public static final int Code49001 = 49001;
    public static final int Code112001 = 112001;
    public static final String ModelNameMirrorDashCam = "MJMirrorDashCam";
    public static final String ModelName2821Intl = "Mai2821DashCamIntl";
    public static final int PositionFour = 4;
    public static final String ActionPluginInactive = "action.plugin.4g.inactive";
    public static final String ApSsidPrefixA410 = "70mai_A410_";
    public static final String ValueTwo = "2";
    public static final String PathGetDashcamDetail = "/dashcamApi/getDashcamDetail";
    public static final int Code42001 = 42001;
    public static final int Code116002 = 116002;
    public static final String ModelNameDashCam1sAlt = "MJDashCam1s";
    public static final String ModelName3400 = "Mai3400DashCam";
    public static final int PositionFive = 5;
    public static final String ActionWifiChannel = "com.mibetro.dashcam.wifi.channel";
    public static final String ApSsidPrefixM310Pro2K = "70mai_M310 Pro 2K_";
    public static final String ValueThree = "3";
    public static final String PathGetDeviceAlarmList = "/dashcamApi/getDeviceAlarmList";
    public static final int Code42002 = 42002;
    public static final int Code118002 = 118002;
    public static final String ModelNameHisiDashCam = "MAIHisiDashCam";
    public static final String ModelName3400Intl = "Mai3400DashCamIntl";
    /**
     * PhaseZero to PhaseThree run 0 to 3, starting at zero. RankOne to RankFive run 1 to 5,
     * starting at one, so a phase and a rank with the same word differ by one.
     */
    public static final int PhaseZero = 0;
    public static final String ActionDeviceLockTip = "com.mibetro.dashcam.device.lock.tip";
    public static final String ApSsidPrefixM310Plus2K = "70mai_M310 Plus 2K_";
    public static final String ValueFour = "4";
    public static final String PathV2GetDeviceAlarmList = "/dashcamApi/V2/getDeviceAlarmList";
    public static final int Code42003 = 42003;
    public static final int Code100005 = 100005;
    public static final String ModelNameHisiMirrorDashCam = "MAIHisiMirrorDashCam";
    public static final String ModelName2830Hisi = "Mai2830HisiDashCam";
    public static final int PhaseOne = 1;
    public static final String ActionBrowserTip = "com.mibetro.dashcam.browser.tip";
    public static final String ApSsidPrefixM310Pro3K = "70mai_M310 Pro 3K_";
    public static final String ValueFive = "5";
    public static final String PathGetDeviceAlarm = "/dashcamApi/getDeviceAlarm";
    public static final int Code47001 = 47001;
    public static final int Code6 = 6;
    public static final String ModelNameHisiDashCam2 = "MAIHisiDashCam2";
    public static final String ModelName2830Intl = "Mai2830HisiDashCamIntl";
    public static final int PhaseTwo = 2;
    public static final String ActionImageCompressedTip = "com.mibetro.dashcam.image_compressed.tip";
    public static final String ApSsidPrefixM310X3K = "70mai_M310X 3K_";
    public static final String ValueSix = "6";
    public static final String PathV2GetDeviceAlarm = "/dashcamApi/V2/getDeviceAlarm";
    public static final int Code47002 = 47002;
    public static final int Code8 = 8;
    public static final String ModelNameDashCam1s = "MAIDashCam1s";
    public static final String ModelName2840 = "Mai2840DashCam";
    public static final int PhaseThree = 3;
    public static final String ActionWheelPathTip = "com.mibetro.dashcam.wheel_path.tip";
    public static final String ApSsidPrefixM310Plus3K = "70mai_M310 Plus 3K_";
    public static final String ValueSeven = "7";
    public static final String PathDeleteDeviceAlarm = "/dashcamApi/deleteDeviceAlarm";
    public static final int Code86001 = 86001;
    public static final int Code13 = 13;
    public static final String ModelNameStreamMediaDashCam = "MAIStreamMediaDashCam";
    public static final String ModelName2840DouYin = "Mai2840DouYinDashCam";
    public static final int RankOne = 1;
    public static final String ActionPtzTip = "com.mibetro.dashcam.ptz.tip";
    public static final String ApSsidPrefixA810SE = "70mai_A810SE_";
    public static final String ValueEight = "8";
    public static final String PathV2DeleteDeviceAlarm = "/dashcamApi/V2/deleteDeviceAlarm";
    public static final int Code86002 = 86002;
    /**
     * Code6Alt has the same value as Code6. Both cannot appear as case labels in one switch, and a
     * comparison against 6 matches either.
     */
    public static final int Code6Alt = 6;
    public static final String ModelNameDashCamLowCostDown = "MaiDashCamLowCostDown";
    public static final String ModelName2420 = "Mai2420DashCam";
    public static final int RankTwo = 2;
    public static final String ActionAutoSynchronize = "com.mibetro.dashcam.auto_synchronize";
    /**
     * The trailing underscore keeps prefixes apart: "_A800SE_" does not start an SSID that begins
     * with ApSsidPrefixA800SE2, because "2" follows "SE" instead of "_". Likewise,
     * ApSsidPrefixA800S does not match A800SE SSIDs.
     */
    public static final String ApSsidPrefixA800SE = "70mai_A800SE_";
    public static final String ValueNine = "9";
    public static final String PathLostOff = "/dashcamApi/lostOff";
    public static final int Code65001 = 65001;
    public static final int Code16 = 16;
    public static final String ModelName10A04Mstar = "Mai10A04MstarDashCam";
    public static final String ModelName5400Intl = "Mai5400DashCamIntl";
    public static final int RankThree = 3;
    public static final String ActionAutoSynchronizeFirstClick = "com.mibetro.dashcam.auto_synchronize_first_click";
    public static final String ApSsidPrefixS400 = "70mai_S400_";
    public static final String ValueTen = "10";
    public static final String PathLostOn = "/dashcamApi/lostOn";
    public static final int Code65002 = 65002;
    public static final int Code18 = 18;
    public static final String ModelName4KHisi = "MAI4KHisiDashCam";
    public static final String ModelName5401Intl = "Mai5401DashCamIntl";
    public static final int RankFour = 4;
    public static final String ActionWheelPath = "com.mibetro.dashcam.wheelPath";
    public static final String ApSsidPrefixS410 = "70mai_S410_";
    public static final String ValueEleven = "11";
    public static final String PathGetLostStatus = "/dashcamApi/getLostStatus";
    public static final int Code68001 = 68001;
    public static final int Code26 = 26;
    public static final String ModelName16His = "Mai16HisDashCam";
    public static final String ModelName1400DashCam4K = "Mai1400DashCam4K";
    public static final int RankFive = 5;
    public static final String ActionGuideRebindSensor = "com.mibetro.dashcam.guide.rebind.sensor";
    public static final String ApSsidPrefixA810Pro = "70mai_A810Pro_";
    public static final String ValueTwelve = "12";
    public static final String PathCreateFence = "/fenceApi/createFence";
    public static final int Code68002 = 68002;
    public static final int Code27 = 27;
    public static final String ModelName1300His = "Mai1300HisDashCam";
    public static final String ModelName1400DashCam4KDouYin = "Mai1400DashCam4KDouYin";
    /**
     * DefaultCountOne, DefaultCountTwo and DefaultCountThree are non-final ints. The Alt fields
     * are separate variables that start with equal values, so reassigning one leaves its partner
     * unchanged.
     */
    public static int DefaultCountOne = 1;
    public static final String ActionBrowserDialog = "com.mibetro.dashcam.browser.dialog";
    public static final String ApSsidPrefixA810S = "70mai_A810S_";
    public static final String ValueThirteen = "13";
    public static final String PathDeleteFence = "/fenceApi/deleteFence";
    public static final int Code69002 = 69002;
    public static final int Code30 = 30;
    public static final String ModelName2500HisiIntl = "Mai2500HisiDashCamIntl";
    public static final String ModelName1400DashCam4KIntl = "Mai1400DashCam4KIntl";
    public static int DefaultCountTwo = 2;
    public static final String DatabaseName = "DashCam_db";
    public static final String ApSsidPrefixA400Pro4K = "70mai_A400 Pro 4K_";
    public static final String ValueFourteen = "14";
    public static final String PathUpdateFence = "/fenceApi/updateFence";
    public static final int Code69001 = 69001;
    public static final int Code29 = 29;
    public static final String ModelName2500Hisi = "Mai2500HisiDashCam";
    public static final String ModelName6800Hisi = "Mai6800HisiDashCam";
    public static int DefaultCountThree = 3;
    public static final String ChannelNameCardvr = "midr-cardvr-v1";
    public static final String ApSsidPrefixA400X4K = "70mai_A400X 4K_";
    public static final String ValueFifteen = "15";
    public static final String PathUpdateFenceStatus = "/fenceApi/updateFenceStatus";
    public static final int Code70002 = 70002;
    public static final int Code35 = 35;
    public static final String ModelName2800Mstar = "Mai2800MstarDashCam";
    public static final String ModelName2860IntlHisi = "Mai2860HisiDashCamIntl";
    public static int DefaultCountOneAlt = 1;
    public static final String ApSsidPrefixD01 = "70mai_d01_";
    /**
     * ApSsidPrefixA400Pro3K spells its model in capitals with no space, unlike
     * ApSsidPrefixA400Pro4K. startsWith is case-sensitive, so each prefix only matches SSIDs
     * written in its own form.
     */
    public static final String ApSsidPrefixA400Pro3K = "70mai_A400PRO3K_";
    public static final String ValueSixteen = "16";
    public static final String PathGetFence = "/fenceApi/getFence";
    public static final int Code70001 = 70001;
    public static final int Code37 = 37;
    public static final String ModelName2400Hisi = "Mai2400HisiDashCam";
    public static final String ModelName2412IntlHisi = "Mai2412HisiDashCamIntl";
    public static int DefaultCountTwoAlt = 2;
    public static final String ChannelNameRMCam = "MiRMCam_v1_";
    public static final String ApSsidPrefixT400 = "70mai_T400_";
    public static final String ValueSeventeen = "17";
    public static final String PathGetDeviceSwitch = "/deviceSwitchApi/getDeviceSwitch";
    public static final int Code82001 = 82001;
    public static final int Code38 = 38;
    public static final String ModelName2401Hisi = "Mai2401HisiDashCam";
    public static final int LevelOne = 1;
    public static int DefaultCountThreeAlt = 3;
    public static final String ChannelNameDashCam1s = "MiDashCam1s_v2_";
    public static final String ApSsidPrefixT800E = "70mai_T800E_";
    public static final String ValueEighteen = "18";
    public static final String PathSetDeviceSwitch = "/deviceSwitchApi/setDeviceSwitch";
    public static final int Code71002 = 71002;
    public static final int Code41 = 41;
    public static final String ModelName1500Hisi = "Mai1500HisiDashCam";
    public static final int LevelTwo = 2;
    public static final String KeyMenu = "menu";
    public static final String ApSsidPrefixD02 = "70mai_d02_";
    public static final String ApSsidPrefixM310Pro4K = "70mai_M310 Pro 4K_";
    public static final String ValueNineteen = "19";
    public static final String PathIsActiveValueAddedService = "/dashcamApi/isActiveValueAddedService";
    public static final int Code71001 = 71001;
    public static final int Code39 = 39;
    public static final String ModelName1500HisiIntl = "Mai1500HisiDashCamIntl";
    /**
     * IndexZero to IndexFive and SlotZero to SlotThree start at zero, while OptionOne to
     * OptionThree start at one. Mixing these families shifts a value by one.
     */
    public static final int IndexZero = 0;
    public static final int SlotZero = 0;
    public static final String ApSsidPrefixD03 = "70mai_d03_";
    public static final String ApSsidPrefixM310X4K = "70mai_M310X 4K_";
    public static final String ValueTwenty = "20";
    public static final int OptionOne = 1;
    public static final int Code83001 = 83001;
    public static final int Code40 = 40;
    public static final String ModelName2200Hisi = "Mai2200HisiDashCam";
    public static final int IndexOne = 1;
    public static final int SlotOne = 1;
    public static final String ApSsidPrefixD05 = "70mai_d05_";
    public static final String ApSsidPrefixA800SE2 = "70mai_A800SE2_";
    public static final String ValueTwentyOne = "21";
    public static final int OptionTwo = 2;
    public static final int Code83002 = 83002;
    public static final int Code49 = 49;
    public static final String ModelName2200HisiIntl = "Mai2200HisiDashCamIntl";
    public static final int IndexTwo = 2;
    public static final int SlotTwo = 2;
    /**
     * CodeOne is 1, and CodeNegativeOne through CodeNegativeNine run from -1 down to -9.
     * CodeNegative6699 is the only other negative value. None of these equal any positive code
     * here.
     */
    public static final int CodeOne = 1;
    public static final String ApSsidPrefixD06 = "70mai_d06_";
    public static final String ApSsidPrefixM310Plus4K = "70mai_M310 Plus 4K_";
    public static final String PathSeparatorSlash = "/";
    public static final int OptionThree = 3;
    public static final int Code79001 = 79001;
    public static final int Code42 = 42;
    public static final String ModelName4800Hisi = "Mai4800HisiDashCam";
    public static final int IndexThree = 3;
    public static final int SlotThree = 3;
    public static final int CodeNegativeOne = -1;
    public static final String ApSsidPrefixD07 = "70mai_d07_";
    public static final String ApSsidPrefixN800 = "70mai_N800_";
    /**
     * SeparatorDash and SeparatorUnderscore are literal characters in a regex outside a character
     * class, so split accepts them unescaped.
     */
    public static final String SeparatorDash = "-";
    public static final String PathSimPluginSupportOutPower = "/offlineDeviceApi/V3/simPluginSupportOutPower";
    public static final int Code117001 = 117001;
    public static final int Code47 = 47;
    public static final String ModelName4800HisiIntl = "Mai4800HisiDashCamIntl";
    public static final int IndexFour = 4;
    /**
     * FlagEnabled has no initializer, so it is false until some code assigns it. As a non-final
     * static field, one value is shared by all readers in the class loader.
     */
    public static boolean FlagEnabled;
    public static final int CodeNegativeTwo = -2;
    public static final String ApSsidPrefixD08 = "70mai_d08_";
    public static final String ApSsidPrefixA810Lite = "70mai_A810 Lite_";
    public static final String SeparatorUnderscore = "_";
    public static final String PathGetDeviceStatusHistoryDaily = "/offlineDeviceApi/V3/getDeviceStatusHistoryDaily";
    public static final int Code79002 = 79002;
    public static final int Code86 = 86;
    public static final String ModelName2810HisiIntl = "Mai2810HisiDashCamIntl";
    public static final int IndexFive = 5;
    public static String DefaultStateZero = "0";
    public static final int CodeNegativeThree = -3;
    public static final String ApSsidPrefixLite2 = "70mai_Lite2_";
    public static final String ApSsidPrefixA210 = "70mai_A210_";
    public static final String PathV2CheckNewRomFromApp = "/versionApi/V2/checkNewRomFromApp";
    public static final String PathGetDeviceStatusHistoryDailyKeyList = "/offlineDeviceApi/V3/getDeviceStatusHistoryDailyInKeyList";
    public static final int Code87002 = 87002;
    public static final int Code65 = 65;
    public static final String ModelName2810Hisi = "Mai2810HisiDashCam";
    public static final int CountTwo = 2;
    public static String DefaultStateOne = "1";
    public static final int CodeNegativeFour = -4;
    public static final String ApSsidPrefixA500Lite = "70mai_A500Lite_";
    public static final String ModelNameV1 = "midrv1";
    public static final String PathV3CheckNewRomFromApp = "/versionApi/V3/checkNewRomFromApp";
    public static final String PathGetSumCountGroupByCreateTime = "/dashcamApi/getSumCountGroupByCreateTime";
    public static final int Code87001 = 87001;
    public static final int Code68 = 68;
    public static final String ModelName3500Mstar = "Mai3500MstarDashCam";
    public static final int Code90002 = 90002;
    /**
     * DefaultStateOff2 starts with the same text as PARK_MONITOR_SWITCH_OFF, so equals holds
     * between them. Because it is not final, a reassignment makes that equality stop holding.
     */
    public static String DefaultStateOff2 = "OFF";
    public static final int CodeNegativeFive = -5;
    public static final String ApSsidPrefixA800_4K = "70mai_A800_4K_";
    public static final String ModelNameD01 = "Midrive D01";
    public static final String PathV2AddUpdateDevice = "/offlineDeviceApi/V2/addUpdateDevice";
    public static final String PathGetDeviceMobileNetworkConfig = "/deviceMobileNetworkConfigApi/getDeviceMobileNetworkConfig";
    public static final int Code89001 = 89001;
    public static final int Code69 = 69;
    public static final String ModelName3500MstarIntl = "Mai3500MstarDashCamIntl";
    /**
     * StepOne to StepEleven hold 1 to 11, each matching its word. StepTen and StepEleven are
     * declared near the top of the class, away from the rest.
     */
    public static final int StepOne = 1;
    public static String DefaultStateOnAlt = "ON";
    public static final int CodeNegativeSix = -6;
    public static final String ApSsidPrefixA500 = "70mai_A500_";
    public static final String ModelNameM1 = "midrm1";
    public static final String PathV2DeleteDevice = "/offlineDeviceApi/V2/deleteDevice";
    /**
     * PathV3SimPluginSupportOutPower has exactly the same text as PathSimPluginSupportOutPower.
     * Either name produces the same request path, and both fields are the same interned String.
     */
    public static final String PathV3SimPluginSupportOutPower = "/offlineDeviceApi/V3/simPluginSupportOutPower";
    public static final int Code111001 = 111001;
    public static final int Code70 = 70;
    public static final String ModelName2210HisiIntl = "Mai2210HisiDashCamIntl";
    public static final int StepTwo = 2;
    public static String DefaultStateYesAlt = "YES";
    /** An Mstar camera's parking monitoring switch when off. */
    public static final String PARK_MONITOR_SWITCH_OFF = "OFF";
    public static final int CodeNegativeSeven = -7;
    public static final String ApSsidPrefixM300 = "70mai_M300_";
    public static final String ModelNameV2 = "midrv2";
    public static final String PathV2GetDeviceDetail = "/offlineDeviceApi/V2/getDeviceDetail";
    public static final int Code6001 = 6001;
    public static final int Code93001 = 93001;
    public static final int Code82 = 82;
    public static final String ModelName2210Hisi = "Mai2210HisiDashCam";
    public static final int StepThree = 3;
    public static final String ModuleVoiceGuideAlt = "VoiceGuideModule";
    public static final int CodeNegativeEight = -8;
    public static final String ApSsidPrefixA500S = "70mai_A500S_";
    public static final String ModelNameD02 = "Midrive D02";
    public static final String PathV2OfflineBindAccountCar = "/offlineDeviceApi/V2/offlineDeviceBindAccountCar";
    public static final int Code8001 = 8001;
    public static final int Code94001 = 94001;
    public static final int Code71 = 71;
    public static final String ModelName2211Hisi = "Mai2211HisiDashCam";
    public static final int StepFour = 4;
    public static final String ModuleVoiceSetAlt = "VoiceSetModule";
    public static final int CodeNegativeNine = -9;
    public static final String ApSsidPrefixProPlus = "70mai_Pro Plus+_";
    public static final String ModelNameD03 = "Midrive D03";
    public static final String PathV2DebindOfflineDeviceAccountCar = "/offlineDeviceApi/V2/debindOfflineDeviceAccountCar";
    public static final int Code13001 = 13001;
    public static final int Code94002 = 94002;
    public static final int Code83 = 83;
    public static final String ModelName2510Intl = "Mai2510HisiDashCamIntl";
    public static final int StepFive = 5;
    /**
     * VersionV1Alt and VersionV2Alt use a capital V, as do the version segments inside the V2 and
     * V3 paths. Under equals, "v1" does not match VersionV1Alt.
     */
    public static final String VersionV1Alt = "V1";
    public static final int CodeNegative6699 = -6699;
    public static final String ApSsidPrefixA800S = "70mai_A800S_";
    public static final String ModelNameD05 = "Midrive D05";
    public static final String PathV2ReportDeviceStatus = "/offlineDeviceApi/V2/reportDeviceStatus";
    public static final int Code6002 = 6002;
    public static final int Code94003 = 94003;
    public static final int Code79 = 79;
    public static final String ModelName2510Hisi = "Mai2510HisiDashCam";
    public static final int StepSix = 6;
    public static final String VersionV2Alt = "V2";
    public static final int StateZero = 0;
    public static final String ApSsidPrefixA400 = "70mai_A400_";
    public static final String ModelNameD06 = "Midrive D06";
    public static final String PathV2GetEdogConfig = "/offlineDeviceApi/V2/getEdogConfig";
    public static final int Code16001 = 16001;
    public static final int Code94007 = 94007;
    public static final int Code87 = 87;
    public static final String ModelName2410Hisi = "Mai2410HisiDashCam";
    public static final int StepSeven = 7;
    /**
     * Code90000, Code40000 and Code20000 are round values, kept apart from the five- and six-digit
     * codes that end in 001 or 002.
     */
    public static final int Code90000 = 90000;
    public static final int StateOne = 1;
    public static final String ApSsidPrefixC460 = "70mai_C460_";
    public static final String ModelNameD07 = "Midrive D07";
    public static final String PathV3ChallengeAuth = "/offlineDeviceApi/V3/challengeAuth";
    public static final int Code18001 = 18001;
    public static final int Code94004 = 94004;
    public static final int Code89 = 89;
    public static final String ModelName1200MstarIntl = "Mai1200MstarDashCamIntl";
    public static final int StepEight = 8;
    public static final int Code40000 = 40000;
    public static final int StateTwo = 2;
    public static final String ApSsidPrefixM500 = "70mai_M500_";
    public static final String ModelNameD08 = "Midrive D08";
    public static final String PathV2ReportOfflineStatistics = "/offlineDeviceApi/V2/reportOfflineDeviceStatistics";
    public static final int Code26001 = 26001;
    public static final int Code91002 = 91002;
    public static final int Code111 = 111;
    public static final String ModelName1200Mstar = "Mai1200MstarDashCam";
    public static final int StepNine = 9;
    /**
     * Code20000 is the last field. The class declares no methods or initializer blocks, so every
     * field takes only its declared or default value when the class is initialized.
     */
    public static final int Code20000 = 20000;
}
