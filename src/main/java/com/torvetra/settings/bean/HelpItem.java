/*
 * Plain mutable pair filled field by field as the help entries are read; in a new instance both
 * the question and the answer are null.
 */
package com.torvetra.settings.bean;

/**
 * One question and its answer of the help page (assets/help_item.xml).
 */
public class HelpItem {
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
