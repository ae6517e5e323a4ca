/*
 * Plain holder of an integer code and three strings, ru, en and head. The constructor sets all
 * four, and each has a getter and setter with no checks on the values.
 */
package ru.norrevio.markerterminal.Template;

public class Record {
    int code;
    String ru;
    String en;
    String head;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getRu() {
        return ru;
    }

    public void setRu(String ru) {
        this.ru = ru;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public Record(int code, String ru, String en, String head){
        this.code = code;
        this.ru = ru;
        this.en = en;
        this.head = head;
    }

}
