/*
 * Holds one row of a template as a mutable label and description pair. clear() blanks both to
 * empty strings rather than null, and the constructor stores whatever it is given, null included.
 */
package ru.norrevio.markerterminal.Template;

class ItemTemplate {
    private String lable;
    private String description;

    public ItemTemplate(String lable, String description){
        this.lable = lable;
        this.description = description;
    }

    public String getLable(){
        return lable;
    }
    public String getDescription(){
        return description;
    }
    public void setLable(String lable) {
        this.lable = lable;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void clear(){
        this.lable = "";
        this.description = "";
    }
}
