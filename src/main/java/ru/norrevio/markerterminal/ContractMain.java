/*
 * Groups three interfaces for the main screen. ViewRead lets a presenter switch the screen's
 * controls, report Bluetooth state and show templates. Presenter lists the actions the screen
 * forwards, such as copying, reading, writing, exporting and clearing templates chosen by list
 * position. ModelData supplies templates by position.
 */
package ru.norrevio.markerterminal;

import android.net.Uri;

import java.util.List;

import ru.norrevio.markerterminal.Template.Template;

public interface ContractMain {

    interface ViewRead{
        void controlDisable();
        void controlEnable();
        void connected();
        void disconnected();
        void founded();
        void notMuduleBT();
        void notFoundBT();
        void noResponse();
        void deselect();
        void controlVisible(boolean bo);
        void openTemplate(Template template, int pos);
        void updateData(List<Template> templates);
        void showToast(String string);
        void showDialog(String str);
    }
    //методы для презентера
    interface  Presenter {
        void copyTemplate(int pos);
        /**
         * Takes a list of positions, so one call can act on several selected templates, while
         * copyTemplate takes a single position.
         */
        void pasteTemplate(List<Integer> pos);
        void cmdReadTemplate(List<Integer> pos);
        void cmdWriteTemplate(List<Integer> pos);
        void StartView();
        void searchBT();
        void onDestroy();
        void exportToFiles(Uri uri, List<Integer> pos);
        void clearTemplate(List<Integer> pos);
    }
    interface ModelData{// методы для модели
        List<Template> getTemplates();
        Template getTemplate(int pos);
    }
}
