/*
 * Defines the fragment tag names and back-stack names for parent and child screens. Parent screens
 * carry an explicit tag string, child screens use their constant names, and each enum can list all
 * its tags in declaration order.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 画面（フラグメント）のタグ名およびバックスタック名
 */
public class ScreenTAG {

    //親画面
    public enum TAGPARENT {
        APPTOP("APPTOP"),
        /**
         * This tag differs from the constant name ("gasrealTime"), so code matching by tag must
         * use getTagName, not name().
         */
        GASREALTIME("gasrealTime"),
        APPSETTING("APPSETTING"),
        GASSETTINGPASSWORD("GASSETTINGPASSWORD"),
        DETECTORINFO("DETECTORINFO"),
        APPINFO("APPINFO"),
        GASLOGGERDATA("GASLOGGERDATA"),
        INPUTSAMPLINGCONDITIONS("INPUTSAMPLINGCONDITIONS"),
        PAIRINGCHOOSE("PAIRINGCHOOSE");

        private final String tagName;

        TAGPARENT(String tagName) {
            this.tagName = tagName;
        }

        public String getTagName() {
            return tagName;
        }

        //親画面のタグ名一覧
        public static List<String> getParentTAGList() {
            // Builds a new list on each call, in declaration order, so callers may modify it
            // freely.
            List<String> list = new ArrayList<>();
            for (TAGPARENT tag : values()) {
                list.add(tag.tagName);
            }
            return list;
        }
    }

    //子画面（タグ名は定数名）
    public enum TAGCHILD {
        ALARMSETTING, ALARMTRENDDETAILS, APPSETTINGADDRESS, APPSETTINGGROUP, AUTOPAIRING,
        BACKLIGHTSETTING, BLUETOOTHSETTING, BUMPCALIBRATIONHISTORY, CALIBRATION, DEVICEBASICSETTING,
        DEVICEINFORMATION, GASDEFFERNTALARMSETTING, INTERVALALARMTRENDLIST, INTERVALTRENDDETAILS,
        LANGUAGESETTING, LICENSEINFO, LOGGERSETTING, MANUALPAIRING, OWNERINFORMATIONSETTING,
        PAIRINGRESULT, SAMPLINGGET, SAMPLINGRESULT, SERILIDLIST, UPDETECYCLESETTING, VARIOUSSETTING,
        ALARMFAILUREEVENTHISTORY, CALIBRATIONHISTORY;

        public String getTagChildName() {
            // The tag is the constant name itself, so renaming a constant changes both its tag and
            // its back-stack name.
            return name();
        }

        //子画面のタグ名一覧
        public static List<String> getChildTAGList() {
            List<String> list = new ArrayList<>();
            for (TAGCHILD tag : values()) {
                list.add(tag.name());
            }
            return list;
        }
    }
}
