/*
 * Groups player rankings by format, TEST, ODI and T20, each a PlayerFormat read through a getter;
 * nothing here sets them.
 */
package com.alsara.rocks.dataapi;

import com.alsara.rocks.models.PlayerFormat;

public class PlayerRankingApi {
    private PlayerFormat TEST;
    private PlayerFormat ODI;
    private PlayerFormat T20;

    public PlayerFormat getTEST() {
        return TEST;
    }

    public PlayerFormat getODI() {
        return ODI;
    }

    public PlayerFormat getT20() {
        return T20;
    }
}
