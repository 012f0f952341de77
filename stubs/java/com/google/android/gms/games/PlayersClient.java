// Stand-in for the Play Games v2 SDK's PlayersClient; PlayGames makes the local one.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public interface PlayersClient {
    Task<Player> getCurrentPlayer();
}
