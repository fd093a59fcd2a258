// Stand-in for Unity's UnityPlayer (host): prints each message sent to the game.
package com.unity3d.player;

public class UnityPlayer {

    /**
     * Prints one line: {@code UnitySendMessage <obj>.<method>(<msg>)}.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        // Only prints, while Unity calls that method on the named GameObject.
        System.out.println("UnitySendMessage " + obj + "." + method + "(" + msg + ")");
    }
}
