/*
 * Holds an ordered list of label and description pairs and converts it to and from a bit-packed
 * marker string. encode walks the items and writes each label and description as one of three
 * forms: a dictionary code from SQLiteMarker, a typed number, or cp1251 text. It then packs the
 * bits into bytes and returns them as hex. decode reads type codes from a byte array bit by bit
 * and rebuilds the items, looking dictionary codes up in SQLiteMarker in the current language. The
 * private helpers and getIntArray do the most-significant-bit-first conversions both directions
 * share.
 */
package ru.norrevio.markerterminal.Template;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import ru.norrevio.markerterminal.DB.SQLiteMarker;
import ru.norrevio.markerterminal.Parser;

public class Template implements Serializable {
    public static int [] test_tp= new int[]{24, 193, 206, 134, 6, 38, 70, 113, 110, 142, 46, 134, 22, 70, 136, 95, 192, 192, 192, 192, 192, 192, 192, 192, 194, 194, 194, 194, 194, 194, 194, 194, 194, 194, 194, 194, 194, 194, 11, 250, 26, 26, 26, 26, 26, 26, 26, 24, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 33, 65, 208, 197, 195, 211, 203, 200, 208, 206, 194, 202, 192, 10, 70, 46, 46, 46, 46, 46, 46, 46, 46, 46, 46, 46, 46, 46, 40, 95, 210, 210, 210, 210, 210, 210, 210, 210, 192, 193, 194, 195, 196, 197, 198, 199, 200, 202, 203, 204, 205};
    private int ID;
    private String nameTemplate;
    /**
     * Items in order; the position arguments of getLable, getDescription, updateLable and
     * updateDescription index this list, and decode rebuilds it from scratch.
     */
    private List<ItemTemplate> list;
    /**
     * Passed to the SQLiteMarker lookups in decode; decode sets it to 0 on a charset code of 3,
     * and nothing in this class sets it back to 1.
     */
    private int lang=1;//0 - lat, 1- ru
    /**
     * Neither constructor sets this, so getPreView returns null for an empty template until
     * setPreView or decode has run.
     */
    private String preView;

    public Template(){
        ID=0;
        nameTemplate ="";
        list=new ArrayList<>();
    }
    public Template(int _ID, String _nameTemplate){
        ID=_ID;
        nameTemplate =_nameTemplate;
        list=new ArrayList<>();
    }

    public String getNameTemplate() {
        return nameTemplate;
    }
    public void setNameTemplate(String nameTemplate) {
        this.nameTemplate = nameTemplate;
    }

    public String getPreView() {
        // Recomputed from the first item on every call when the list has items, overwriting any
        // value given to setPreView; the stored value is returned only for an empty list.
        if (list.size()>0){
            ItemTemplate itemTemplate=list.get(0);
            preView=itemTemplate.getLable()+" "+itemTemplate.getDescription();
        }
        return preView;
    }
    public void setPreView(String preView) {
        this.preView = preView;
    }

    public int getID() {
        return ID;
    }
    public void setID(int ID) {
        this.ID = ID;
    }
    public List<ItemTemplate> getList() {
        return list;
    }
    /**
     * Keeps the given list itself, so changes made through either reference are seen by the other.
     */
    public void setList(List<ItemTemplate> list) {
        this.list = list;
    }
    public void add(String lable, String description){
        ItemTemplate object=new ItemTemplate(lable, description);
        list.add(object);
    }
    /**
     * A position at or past the end gives an empty string; a negative position makes list.get
     * throw IndexOutOfBoundsException.
     */
    public String getLable(int position){
        return (position<list.size()? list.get(position).getLable():"");
    }
    public String getDescription(int position){
        return (position<list.size()? list.get(position).getDescription():"");
    }

    /**
     * A non-empty label overwrites the item at position, or is appended at the end when position
     * is past the end. An empty label removes the item, which throws IndexOutOfBoundsException for
     * a position out of range. Every call that does not throw returns true.
     */
    public boolean updateLable(int position, String newLable){
        if (newLable.length()>0) {
            if (position < list.size()) {
                list.get(position).setLable(newLable);
            } else {
                ItemTemplate itemTemplate = new ItemTemplate(newLable, "");
                list.add(itemTemplate);

            }
        }else{
            list.remove(position);
        }
        return true;
    }
    public boolean updateDescription(int position, String newDescription){
        // Unlike updateLable, this never appends: an empty description or a position past the end
        // returns false and changes nothing.
        if (newDescription.length()>0 && position<list.size()){
            list.get(position).setDescription(newDescription);
        }else{
            return false;
        }
        return true;
    }

    /**
     * Emits the low size bits of src, most significant first, one 0 or 1 per element; src 0x63
     * with size 10 gives 0,0,0,1,1,0,0,0,1,1. A negative byte with size 8 yields its unsigned byte
     * value, since the arithmetic shift keeps the two's-complement low bits.
     */
    private List<Integer> convertBitToList(long src, int size){
        List<Integer> list=new ArrayList<>();
        for (int i = 0; i < size ; i++) {
            list.add((int)((src>>(size-i-1))&1));
        }
            return list;
    }
    //преобразуем бинарник в массив байт, дополнием нулями, если в конце не хватает битов для полного байта
    private int [] convertListToArrayByte(List<Integer> list){
        // Bits are taken from the front of the list, so the caller's list is empty afterward; 10
        // bits give two bytes, the second holding the last two bits followed by six zeros.
        int sizeByteArray =list.size()/8;
        if(list.size()%8>0)sizeByteArray++;
        int [] byteArray=new int[sizeByteArray];
        for (int i = 0; i <byteArray.length ; i++) {
            for (int j = 0; j <8 ; j++) {
                if (list.size()>0) {
                    byteArray[i] <<= 1;
                    byteArray[i] += list.get(0);
                    list.remove(0);
                }else{
                    byteArray[i] <<= 1;
                    byteArray[i] += 0;
                }
            }
        }
        return byteArray;
    }

    /**
     * Returns true as soon as any item's label or description contains a cp1251 byte with the high
     * bit set, such as a Cyrillic letter.
     */
    private boolean getCyrillic(){
        for (ItemTemplate itemTemplate: list) {
            String str=itemTemplate.getLable()+itemTemplate.getDescription();
            byte [] bytes=str.getBytes(Charset.forName("cp1251"));
            for (int i = 0; i <bytes.length ; i++) {
                if (bytes[i]<0){
                    return true;
                }
            }
        }
        return false;
    }

    //кодируем шаблон
    public String encode(){
        // An empty list gives null; otherwise the result is the packed bits as hex from
        // Parser.bytesToHex.
        if (list.size()==0)return null;
        getCyrillic();
        // заголовок: 0x63 в 10 битах
        List<Integer> items=convertBitToList(0x63, 10);
        int sizeBit;
        // Declared outside the loop, so for a group id not named in the switches below the value
        // width stays at whatever an earlier item set, starting at 3.
        int bitsItem=3;
        // Empty items are only counted here and written in the non-empty-label branch below, so
        // empty items at the end of the list produce nothing.
        int count_empty=0;
        for (ItemTemplate itemtemplate:list){
            String lable=itemtemplate.getLable();
            String description=itemtemplate.getDescription();
            if (lable.length()==0 && description.length()==0){
                count_empty++;
                continue;
            }
            // An item with only a description gets the label "." so that its description still
            // follows a label.
            if (lable.length()==0 && description.length()>0){
                lable=".";
            }else{
                if (count_empty>0){
                    // каждое пропущенное пустое поле кодируется меткой "."
                    for (int i = 0; i <count_empty ; i++) {
                        // Each placeholder is type 0x0b in 8 bits, a length field of 0 meaning one
                        // character, and the byte of "." — 19 bits per skipped item.
                        items.addAll(convertBitToList(0x0b, 8));
                        items.addAll(convertBitToList(0, 3));
                        byte [] bytes=".".getBytes(Charset.forName("cp1251"));
                        for (int j = 0; j <bytes.length ; j++) {
                            items.addAll(convertBitToList(bytes[j], 8));
                        }
                    }
                    count_empty=0;
                }
            }

            int code_lable=SQLiteMarker.getCodeLable(lable); // если вернеться не нулевой код, то это код из кодового словаря
            int code_description=SQLiteMarker.getCodeDescription(description);// если вернеться не нулевой код, то это код из кодового словаря

            if (code_lable!=0){
                // The group id sits in the second byte and the value in the low byte: a code of
                // 0x0902 writes id 9 in 8 bits, then value 2 in 4 bits.
                int code=code_lable&0xff;
                int id=(code_lable>>8)&0xff;
                items.addAll(convertBitToList(id, 8));
                // битность значения зависит от кода группы
                switch (id){
                    case 0x07:;
                    case 0x08:bitsItem=3; break;
                    case 0x09:bitsItem=4; break;
                    case 0x0a:bitsItem=5; break;
                }
                items.addAll(convertBitToList(code, bitsItem));
            }else{//string lable
                items.addAll(convertBitToList(0x0b, 8));
                // The length field holds 3 bits, so a label is written with at most 8 characters,
                // as many as its field on the template screen takes.
                if (lable.length()>8) lable=lable.substring(0, 8);
                // The label is never empty here, so sizeBit stays within 0..7; "ABC" gives 2,
                // written as 0,1,0.
                sizeBit=lable.length()-1;
                items.addAll(convertBitToList(sizeBit, 3));
                // cp1251 is a single-byte charset, so each character adds one 8-bit group,
                // matching the count in the length field.
                byte [] bytes=lable.getBytes(Charset.forName("cp1251"));
                for (int i = 0; i <bytes.length ; i++) {
                    items.addAll(convertBitToList(bytes[i], 8));
                }
            }
            if (code_description!=0){// если вернеться не нулевой код, то это код из кодового словаря
                int code=code_description&0xff;
                int id=(code_description>>8)&0xff;
                items.addAll(convertBitToList(id, 8));
                // битность значения зависит от кода группы
                switch (id){
                    case 0x0e:
                    case 0x0f:
                    case 0x10:bitsItem=3; break;
                    case 0x11:
                    case 0x12:
                    case 0x13:
                    case 0x14:bitsItem=4; break;
                    case 0x15:
                    case 0x16:
                    case 0x17:bitsItem=5; break;
                }
                items.addAll(convertBitToList(code, bitsItem));
            }else{//не является кодом из таблицы кодов
                long num=0;
                int lengthNumber = 0;
                // An empty description makes charAt throw, and text that is not a long makes
                // parseLong throw; both reach the catch with num still 0, so an empty description
                // adds no bits at all.
                try {
                    if (description.charAt(0) != '0') {//числа, начинающиеся с 0, кодируются как строка
                        num = Long.parseLong(description);//если значение не являеться числом, выбросится исключение и оно кодируется как строка
                        lengthNumber = Parser.getLengthInteger(num);
                    } else {
                        lengthNumber = 0;
                        num = 0;
                    }
                } catch (Exception e) {
                    lengthNumber = 0;
                }
                // Zero, a negative value and any value that did not parse go to the string branch.
                if (num>0){ // определяем формат кодирования числа в зависимости от его длины

                    // The 8-bit type names the value width: 1 means 10 bits, 2 means 14, 3 means
                    // 20, and 4 means a 6-bit width followed by that many bits; a lengthNumber of
                    // 12 selects type 2 and 14 bits.
                    if (lengthNumber>20) {
                        items.addAll(convertBitToList(4, 8));
                        items.addAll(convertBitToList(lengthNumber, 6));
                        items.addAll(convertBitToList(num, lengthNumber));
                    }else if(lengthNumber>14){
                        items.addAll(convertBitToList(3, 8));
                        items.addAll(convertBitToList(num, 20));
                    }else if(lengthNumber>10){
                        items.addAll(convertBitToList(2, 8));
                        items.addAll(convertBitToList(num, 14));
                    }else{
                        items.addAll(convertBitToList(1, 8));
                        items.addAll(convertBitToList(num, 10));
                    }
                }else {// кодируем как строку символов
                    // Text is written as bare 8-bit cp1251 bytes with no type code or length in
                    // front.
                    byte [] bytes=description.getBytes(Charset.forName("cp1251"));
                    for (int i = 0; i <bytes.length ; i++) {
                        items.addAll(convertBitToList(bytes[i], 8));
                    }
                }

            }
        }

        String str=Parser.bytesToHex(convertListToArrayByte(items));
        // Adds one whole zero byte after the zero-padded last byte; in decode a type code of 0
        // ends the row.
        str=str+"00";
        return str;
    }

    //декодируем шаблон и распределяем маркерную строку по коллекции
    public boolean decode(int [] data){

        // Each int of data is read as one byte (only its low eight bits) in a bit stream: a type
        // code, then the payload that code defines. It returns false when a text character comes
        // before any item exists or cp1251 is unavailable, and true otherwise.
        list.clear();
        String str="";
        String lable="";

        int length_data=data.length*8;
        int type_value=7; // битность кода типа, для латиницы 8
        boolean isLableNumber=true; // следующее число считается меткой

        int countByte=0; // счетчик символов, добавленных в описание

        boolean end_row=false;

        // Runs while more than type_value bits remain and no end was met; a payload that runs past
        // the end of data makes getIntArray throw.
        for (int i = 0; i < length_data-type_value && !end_row;) {
            // код идентификатор группы
            int key_type = (int) getIntArray(data, i, type_value);
            i += type_value;
            int nextBits = 3;
            switch (key_type) {
                case 0: // конец строки
                    if (countByte>0)str+="#D";
                    end_row = true;
                    continue;

                case 1:
                case 2:
                case 3:
                case 4: { // числовое значение
                    long num;
                    // Codes 1 to 3 read a fixed 10, 14 or 20 bits; code 4 reads a 6-bit width
                    // first, so its value is at most 63 bits wide.
                    if (key_type==1){
                        num=getIntArray(data, i, 10);
                        i+=10;
                    }else if (key_type==2){
                        num=getIntArray(data, i, 14);
                        i+=14;
                    }else if (key_type==3){
                        num=getIntArray(data, i, 20);
                        i+=20;
                    }else{
                        int size=(int)getIntArray(data, i, 6);
                        i+=6;
                        num=getIntArray(data, i, size);
                        i+=size;
                    }
                    str+=num;
                    // isLableNumber is false only right after an item was added, so the else
                    // branch always finds a last item; two numbers in a row become a label and its
                    // description.
                    if (isLableNumber){
                        list.add(new ItemTemplate(""+num, ""));
                        isLableNumber=false;
                    }else{
                        list.get(list.size()-1).setDescription(""+num);
                        isLableNumber=true;
                    }
                    countByte++;
                    continue;
                }

                case 7:;
                case 8:;
                case 9:;
                case 10: { // метка из кодового словаря
                    // Groups 7 and 8 take 3 value bits, 9 takes 4 and 10 takes 5, the same widths
                    // encode uses. The rebuilt key, group<<8 | value, has the layout encode reads
                    // from getCodeLable; group 9 with value 2 gives 0x0902.
                    if (key_type==9)nextBits = 4;
                    else if (key_type==10)nextBits = 5;
                    if (countByte>0)countByte=0;
                    key_type  = key_type << 8 | (int)getIntArray(data, i, nextBits);
                    i+=nextBits;
                    str+="#L"+SQLiteMarker.getLable(key_type, lang);
                    lable=SQLiteMarker.getLable(key_type, lang);
                    str+="#D";
                    list.add(new ItemTemplate(lable, ""));
                    isLableNumber=false;
                    continue;
                }

                case 11: { // метка строкой символов
                    // Three bits give a length of 1 to 8 characters, each type_value bits wide, so
                    // in the default 7-bit mode only codes up to 0x7F fit; characters below 0x20
                    // are read but dropped.
                    int count=(int)getIntArray(data, i, 3)+1;
                    i+=3;
                    str+="#L";
                    lable="";
                    while (count>0){
                        count--;
                        int c=(int)getIntArray(data, i, type_value);
                        i+=type_value;
                        if (c>=0x20){
                            try {
                                str+=new String(new byte[]{(byte)c}, "cp1251");
                                lable+=new String(new byte[]{(byte)c}, "cp1251");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                return false;
                            }
                        }
                    }
                    list.add(new ItemTemplate(lable, ""));
                    str+="#D";
                    countByte=0;
                    isLableNumber=false;
                    continue;
                }

                case 12: { // при значении 3 переходим на латиницу с 8-битными символами
                    // Any other value is read and ignored; type_value is local, so the next decode
                    // starts again at 7 bits while lang stays 0.
                    int charset=(int)getIntArray(data, i, 3);
                    i+=3;
                    if (charset==3){
                        lang=0;
                        type_value=8;
                    }
                    continue;
                }

                // Codes 14 to 23 are description groups; they leave the switch with 3, 4 or 5
                // value bits and are finished after it.
                case 14:;
                case 15:;
                case 16:nextBits = 3;break;

                case 17:;
                case 18:;
                case 19:;
                case 20:nextBits = 4;break;

                case 21:;
                case 22:;
                case 23:nextBits = 5;break;

                default:
                    // Codes 5, 6, 13 and 24 to 31 end the row as 0 does; a code of 0x20 or more is
                    // itself a cp1251 character added to the last item's description.
                    if (key_type>=0x20) {
                        countByte++;
                        char c = (char) key_type;
                        try {
                            str+=new String(new byte[]{(byte)c}, "cp1251");
                            if (list.size()==0)return false;
                            // добавляем символ к описанию последнего элемента
                            String description=list.get(list.size()-1).getDescription()+new String(new byte[]{(byte)c}, "cp1251");
                            list.get(list.size()-1).setDescription(description);
                            continue;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                end_row = true;
                continue;
            }
            //описание из кодового словаря
            key_type  = key_type << 8 | (int)getIntArray(data, i, nextBits);
            i+=nextBits;
            String str_temp= SQLiteMarker.getDescription(key_type, lang);
            str+=str_temp;
            list.get(list.size()-1).setDescription(str_temp);
            countByte=0;
        }

        // The preview follows the same rule as getPreView, or is an empty string when nothing was
        // decoded.
        if (list.size()>0){
            ItemTemplate first=list.get(0);
            this.setPreView(first.getLable()+" "+first.getDescription());
        }else{
            this.setPreView("");
        }

        return true;
    }


    /**
     * Expands all of i into bits, eight per element, most significant first, then reads size bits
     * from bit numbeg. For i = {0xC1}, numbeg 0 and size 3, the bits 1,1,0 give 6. Size 0 returns
     * 0, reading past the end throws, and the whole array is expanded again on each call.
     */
    public long getIntArray(int[] i, int numbeg, int size){
        List<Integer> MainBit = new ArrayList<>();
            for (int l = 0; l < i.length; l++) {
                for (int j = 7; j>=0 ; j--) {
                    MainBit.add((i[l]>>j)&1);
                }
        }
        long value=0;
        for (int m = numbeg; m < numbeg+size; m++) {
            value = value<<1;
            value = value+MainBit.get(m);
        }

        return value;
    }

    /**
     * Items stay in the list and are only emptied through ItemTemplate.clear; ID, lang and preView
     * keep their values.
     */
    public void clear(){
        nameTemplate ="";
        for (ItemTemplate itemTemplate: list) {
            itemTemplate.clear();
        }
    }



}
