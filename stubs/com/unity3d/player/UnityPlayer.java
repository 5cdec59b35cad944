/*
 * Stand-in for Unity's player, which only the Unity engine ships: a message to the game is printed
 * as one line on standard output.
 */
package com.unity3d.player;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
