// Stand-in for the Play Games v2 SDK's Player: the signed-in player's id.
package com.google.android.gms.games;

public interface Player {
    String getPlayerId();
}
