/*
 * Rank kept as text, so the not-ranked marker is compared as a string.
 */
package com.lormedex.feizao.live.model;

/**
 * 热门榜排名，"-1" 为未上榜
 */
public class LiveHotRank {
    public String rank;
}
