/*
 * Holds the settings for one quiz: for a game type and a difficulty name, setDifficulty fills in
 * the question count, play and answer times, score multipliers, lives and difficulty id. Names are
 * compared with contentEquals against the MyConstants strings, so only exact, case-sensitive
 * matches select a branch.
 */
package com.zallenex.musicmania;

public class Difficulty {
    public int noOfQuestions;
    public int difficultyId;
    public int multiplier;
    public int playTime;
    public int ansTime;
    public int timeMultiplier;
    public int lifes;
    public String difficulty;

    /**
     * Package-private; delegates all setup to setDifficulty.
     */
    Difficulty(String GameType, String difficultyName){
        setDifficulty(GameType,difficultyName);
    }

    /**
     * Always sets the difficulty name, then fills only the fields of the matching branch; an
     * unmatched type or name, such as the custom difficulty, leaves the rest unchanged (zero on a
     * fresh object). Arcade sets no answer time, time multiplier or lives, and timed sets no
     * lives, so reusing one object keeps earlier values in those fields. For example, after
     * Challenge Expert, switching to Arcade Beginner leaves lifes at 1 and ansTime at 10.
     */
    public void setDifficulty(String GameType, String difficultyName){
        difficulty = difficultyName;
        //arcade game
        if (GameType.contentEquals(MyConstants.ArcadeGame)){
            // Across levels, play time falls 20, 12, 7 while the question count rises 10, 15, 20
            // and the multiplier doubles 50, 100, 200.
            if (difficultyName.contentEquals(MyConstants.DifficultyBeginner)){
                playTime = 20;
                noOfQuestions = 10;
                difficultyId = MyConstants.DifficultyBeginnerId;
                multiplier = 50;
            } else if (difficultyName.contentEquals(MyConstants.DifficultyIntermediate)) {
                playTime = 12;
                noOfQuestions = 15;
                difficultyId = MyConstants.DifficultyIntermediateId;
                multiplier = 100;
            } else if (difficultyName.contentEquals(MyConstants.DifficultyExpert)){
                playTime = 7;
                noOfQuestions = 20;
                difficultyId = MyConstants.DifficultyExpertId;
                multiplier = 200;
            }
        }
        // timed game
        else if (GameType.contentEquals(MyConstants.TimedGame)){
            // Timed adds an answer time of 25, 20 or 10 and a time multiplier of 5, 20 or 50.
            if (difficultyName.contentEquals(MyConstants.DifficultyBeginner)){
                playTime = 20;
                ansTime = 25;
                noOfQuestions = 10;
                difficultyId = MyConstants.DifficultyBeginnerId;
                multiplier = 50;
                timeMultiplier = 5;
            } else if (difficultyName.contentEquals(MyConstants.DifficultyIntermediate)) {
                playTime = 12;
                ansTime = 20;
                noOfQuestions = 15;
                difficultyId = MyConstants.DifficultyIntermediateId;
                multiplier = 100;
                timeMultiplier = 20;
            } else if (difficultyName.contentEquals(MyConstants.DifficultyExpert)){
                playTime = 7;
                ansTime = 10;
                noOfQuestions = 20;
                difficultyId = MyConstants.DifficultyExpertId;
                multiplier = 200;
                timeMultiplier = 50;
            }
        }
        //challenge game
        else if (GameType.contentEquals(MyConstants.ChallengeGame)){
            // Challenge also sets lives to 5, 3 or 1, with answer times of 20, 15 and 10.
            if (difficultyName.contentEquals(MyConstants.DifficultyBeginner)){
                playTime = 20;
                ansTime = 20;
                noOfQuestions = 10;
                lifes = 5;
                difficultyId = MyConstants.DifficultyBeginnerId;
                multiplier = 50;
                timeMultiplier = 5;
            } else if (difficultyName.contentEquals(MyConstants.DifficultyIntermediate)) {
                playTime = 12;
                ansTime = 15;
                noOfQuestions = 15;
                lifes = 3;
                difficultyId = MyConstants.DifficultyIntermediateId;
                multiplier = 100;
                timeMultiplier = 20;
            } else if (difficultyName.contentEquals(MyConstants.DifficultyExpert)){
                playTime = 7;
                ansTime = 10;
                noOfQuestions = 20;
                lifes = 1;
                difficultyId = MyConstants.DifficultyExpertId;
                multiplier = 200;
                timeMultiplier = 50;
            }
        }

    }
}
