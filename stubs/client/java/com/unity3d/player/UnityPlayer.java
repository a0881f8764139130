package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity player (no engine here): UnitySendMessage prints each message and keeps
 * it, as {gameObject, method, message}, in MESSAGES, where the start and the tests read it.
 */
public class UnityPlayer {
    public static final List<String[]> MESSAGES = new CopyOnWriteArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
        MESSAGES.add(new String[]{gameObject, method, message});
    }
}
