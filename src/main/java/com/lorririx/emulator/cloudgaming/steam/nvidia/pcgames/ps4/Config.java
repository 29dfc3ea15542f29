package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

/**
 * Values shared by the play screen and the rest of the app for the current game session.
 */
public class Config {
    // Game of this session, filled by MainActivity from its launch intent.
    public static GamePara gamePara = new GamePara();
    public static String sc_id = "";

    public static String controllMode = "0";
    public static int vipType = 0;

    // Idle timeout in seconds: a warning at time_out_prealarm, the exit at time_out_max_second.
    public static int time_out_max_second = 600;
    public static int time_out_prealarm = 540;
    public static volatile int keyEvent_time = 0;

    public static boolean is_Playing = false;
    public static boolean is_immersion = false;
    public static boolean s_keyboard = false;
    public static volatile boolean is_CloseIng = false;
    public static volatile boolean is_CloseGameHeartbeat = false;
    public static boolean is_abnomal = false;
    public static String is_SolidHandle = "";

    public static boolean useSimplifyNetwork = false;
    public static int iceType = 0;
    public static int cloudType = 0;
    public static boolean enableHeartBeat = false;

    // Network status and the end-of-game statistics.
    public static int gamePing = 0;
    public static String AbnormalGameExitReason = "";
    public static String ConversationID;
    public static String GS_ID;
    public static String GS_IP;
    public static String GameDecoder;
    public static String SDK_Version;
    public static String PictureResolution;
    public static String networkType;
    public static float AverageDecodSpeed = 0;
    public static float FPS_Average = 0;
    public static float NetworkDelay_Average = 0;
    public static float EstimateBandwidth_Average = 0;
    public static float RealTimeNetworkSpeed_Average = 0;
    public static float NetworkLoss_Average = 0;
    public static float NetworkLoss_Rate = 0;
    public static long packetsLost = 0;
    public static long packetsReceived = 0;

    public static class GamePara {
        public String my_GameId = "";
        public String game_name = "";
        public String sc_id = "";
        public String alertInfo = "";
    }
}
