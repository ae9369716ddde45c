/*
 * Holds the lobby's player names, rankings and keys as byte rows, each list sized by its count.
 */
package unnamed;

public final class LobbyLists {
    public byte[][] playerNames;

    public byte[][] keys;

    public int rankCount;

    public byte[][] rankPositions;

    public byte[][] rankNames;

    public byte[][] rankScores;

    /**
     * When ownRankPosition is non-null, the canvas draws these own-rank fields as an extra row
     * after the rankings.
     */
    public byte[] ownRankPosition, ownRankName, playerFlags, ownRankScore;

    public byte[][] seeds;

    public int keyCount;

    public int playerCount;
}
