package com.selmeria.smartupdate;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020010;
        public static final int icon=0x7f020011;
        public static final int left_btn_up=0x7f020014;
        public static final int main_back=0x7f020015;
        public static final int main_bg=0x7f020016;
        public static final int right_btn_up=0x7f020017;
        public static final int title_bar=0x7f020019;
    }
    public static final class id {
        public static final int progressAsFraction=0x7f0a0008;
        public static final int progressAsPercentage=0x7f0a000a;
        public static final int progressAverageSpeed=0x7f0a0005;
        public static final int progressBar=0x7f0a0006;
        public static final int progressTimeRemaining=0x7f0a0007;
        public static final int statusText=0x7f0a0009;
    }
    public static final class layout {
        public static final int loadingdlg=0x7f030001;
    }
    public static final class string {
        public static final int allFileFinished=0x7f060007;
        public static final int backGround=0x7f060022;
        public static final int beginDownload=0x7f060001;
        public static final int cancel=0x7f060013;
        public static final int checkVersion=0x7f060023;
        public static final int connectNet=0x7f060006;
        public static final int connectNetError=0x7f060009;
        public static final int connectTimeout=0x7f06000a;
        public static final int continueDown=0x7f060018;
        public static final int createFileError=0x7f06000c;
        public static final int createFolderError=0x7f06000b;
        public static final int downInterrupt=0x7f060016;
        public static final int downloadFileSize=0x7f060024;
        public static final int downloadSpeed=0x7f060017;
        public static final int downloadTips=0x7f06001c;
        public static final int downloading=0x7f060010;
        public static final int downloanFailedRetry=0x7f06000d;
        public static final int externalUnavaliable=0x7f060004;
        public static final int forward=0x7f060014;
        public static final int from=0x7f06001e;
        public static final int hasDownload=0x7f06001d;
        public static final int installFailed=0x7f060021;
        public static final int installFinish=0x7f060020;
        public static final int installing=0x7f06001f;
        public static final int internalUnavaliable=0x7f060003;
        public static final int message=0x7f060000;
        public static final int netError=0x7f060011;
        public static final int ok=0x7f060019;
        public static final int outofStorage=0x7f06000e;
        public static final int quit=0x7f060002;
        public static final int quitMessage=0x7f06001a;
        public static final int retry=0x7f060012;
        public static final int signature=0x7f060026;
        public static final int spaceAvaliable=0x7f06000f;
        public static final int startGame=0x7f060008;
        public static final int storageNotEnough=0x7f060005;
        public static final int title=0x7f06001b;
        public static final int warning=0x7f060025;
        public static final int wifiError=0x7f060015;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
