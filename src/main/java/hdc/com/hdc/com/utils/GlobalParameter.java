/*
 * Lazily created singleton with no state; the private constructor leaves getInstance as the only
 * way to get it.
 */
package hdc.com.hdc.com.utils;

public class GlobalParameter {

    private static GlobalParameter mInstall;

    private GlobalParameter() {


    }

    public static GlobalParameter getInstance() {

        if(mInstall == null){
            mInstall = new GlobalParameter();
        }

        return mInstall;
    }

}
