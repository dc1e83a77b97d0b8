/*
 * Names the three game types and four difficulties and gives each a numeric id. The game ids are
 * the category values stored in and queried from the database. Difficulty and Database compare
 * against the names using contentEquals.
 */
package com.zallenex.musicmania;

public final class MyConstants{
    public static String TimedGame = "Timed Quiz";
    public static String ArcadeGame = "Points Quiz";
    public static String ChallengeGame = "Challenge Quiz";

    public static String DifficultyBeginner = "Beginner Difficulty";
    public static String DifficultyIntermediate = "Intermediate Difficulty";
    public static String DifficultyExpert = "Expert Difficulty";
    public static String DifficultyCustom = "Custom Difficulty";

    public static int ArcadeGameId = 1;
    public static int TimedGameId = 2;
    public static int ChallengeGameId = 3;

    public static int DifficultyBeginnerId = 1;
    public static int DifficultyIntermediateId = 2;
    public static int DifficultyExpertId = 3;
    public static int DifficultyCustomId = 4;
}
