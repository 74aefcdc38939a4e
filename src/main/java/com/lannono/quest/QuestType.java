package com.lannono.quest;

/**
 * What a quest asks for. The switches over it in the quest screen, the quest book and the turn-in
 * have no default branch, so they name every constant.
 */
public enum QuestType {
    GATHER, KILL, CLEAR, EXPLORE, HUNT, DELIVERY, ESCORT, CONSTRUCTION, INVESTIGATION, DIALOGUE
}
