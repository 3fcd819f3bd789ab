/*
 * One static flag, shared app-wide, marking that a dialog is on screen.
 */
package state;

/**
 * Whether one of the app's dialogs is on screen; BaseDialog sets it on show and clears it on
 * dismiss.
 */
public class DialogState {
    public static boolean showing;
}
