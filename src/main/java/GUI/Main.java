package GUI;

import Global.GlobalValues;

import javax.swing.JFrame;

/**
 * Starts the program: builds and shows the main window, then starts its drawing thread.
 */
public class Main {
    public static void main(String[] args){
        GlobalValues.mainFrame = new MainFrame();
        GlobalValues.mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        GlobalValues.mainFrame.pack();
        GlobalValues.mainFrame.setVisible(true);
        // The drawing thread starts only once the window is packed and shown.
        GlobalValues.GUIThread.start();
    }
}
