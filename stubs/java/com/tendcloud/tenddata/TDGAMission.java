/*
 * Stand-in for TalkingData's mission events: each call writes one log line, see TCAgent.
 */
package com.tendcloud.tenddata;

public class TDGAMission {
    public static void onBegin(String missionId) {
        TCAgent.record("TDGAMission.onBegin", missionId);
    }

    public static void onCompleted(String missionId) {
        TCAgent.record("TDGAMission.onCompleted", missionId);
    }

    public static void onFailed(String missionId, String cause) {
        TCAgent.record("TDGAMission.onFailed", missionId, cause);
    }
}
