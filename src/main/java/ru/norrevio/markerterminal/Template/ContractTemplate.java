/*
 * Declares the contract between the template screen and its presenter. The presenter drives
 * ViewTemplate to show a template, its size, dialogs, progress and edit or control state. The view
 * forwards user actions through PresenterTemplate.
 */
package ru.norrevio.markerterminal.Template;

import android.net.Uri;

import java.util.List;

public interface ContractTemplate {
    /**
     * Called by the presenter. showProgress receives the template size, computed as half the
     * length of its encoded form.
     */
    interface ViewTemplate{
        void showMessage(String msg);
        void updateView(Template template);
        void setDictionary(List<String> listLable, List<String> listDescription);
        void showDialog(String msg);
        void editEnable();
        void editDisable();
        void response();
        void disconnected();
        void controlEnable();
        void controlDisable();
        void error(int err);
        void showProgress(int progress);
    }
    /**
     * calculateTemplate reads six entries from each array, so both arrays must hold at least six.
     */
    interface PresenterTemplate{
        void start();
        void updateLabel(int position, String label);
        void updateDescription(int position, String description);
        void updateName(String newName);
        void sendToMarker();
        void sendToPM3();
        void editTemplate();
        void editCancelTemplate();
        void editSaveTemplate(String name, String[] label, String[] descriptions);
        void saveFile(Uri path);
        void openFile(Uri path);
        int calculateTemplate(String[] label, String[] description);
    }
}
