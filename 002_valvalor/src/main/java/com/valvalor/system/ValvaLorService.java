package com.valvalor.system;

import com.valvalor.srv.common.impl.utils.ValvaLorConfig;
import com.valvalor.system.impl.manager.SystemManager;
import com.valvalor.system.impl.service.SystemServiceRMI;
import com.valvalor.system.impl.utils.Messages;
import com.valvalor.system.pub.request.system.HGGetSystemConfigRequest;
import com.valvalor.system.pub.service.SystemServiceInterface;

import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.widgets.Display;

public class ValvaLorService {
    private static final Log log = LogFactory.getLog(ValvaLorService.class);
    
    /**
     * Set only by start when the shell setting is "true"; while it is null, every UI update is
     * skipped.
     */
    static ValvaLorServiceUI hgUI = null;

    public static void main(String[] args) {
        // With no argument, or any word other than start or stop (case ignored), the method does
        // nothing.
        if (args==null || args.length < 1) {
            return;
        }
        if(args[0].equalsIgnoreCase("start")) {
            // start the system
            start();
        } else if(args[0].equalsIgnoreCase("stop")) {
            // stop a distant system
            stopRequest();
        }
    }
    
    /**
     * Falls back to 8464 when the value is null, the literal placeholder "!valvalor.server.port!",
     * blank, or not an integer. Any integer string is returned unchanged, with no range check.
     */
    private static String getServerPort() {
        String value = ValvaLorConfig.getString("valvalor.server.port");
        if(value!=null && !value.equals("!valvalor.server.port!")) {
            if(value.trim().length() > 0) {
                try {
                    Integer.parseInt(value);
                    return value;
                } catch (Exception e) {
                    // invalid port, use default
                }
            }
        }
        return "8464";
    }

    public static void startDB() {
    }

    public static void stopDB() {
    }    

    public static void start() {
        try {
            // Config: enable or disable shell
            String value = ValvaLorConfig.getString("valvalor.server.shell");
            boolean shellEnabled = false;
            // Only the exact string "true" opens the window; "TRUE" or " true" leave it off.
            if(value!=null && value.equals("true")) {
                shellEnabled = true;
            }
            // Create shell if enabled
            if(shellEnabled==true) {
                hgUI = new ValvaLorServiceUI();
                hgUI.createShell();
                hgUI.getHgState().setText(Messages.getString("system.valvalor.startwait"));
                hgUI.setNbrUser(0);
            }
            startDB();
            String system_enterprise = null;
            try {
                // This is read before startup runs. Any failure leaves the value null, which
                // selects the non-Enterprise branch, so no RMI server is started.
                system_enterprise = (String)(new SystemManager()).getSystemConfig(new HGGetSystemConfigRequest()).getSystemConfig().getConfig().get("system.data1");
            } catch (java.lang.RuntimeException e) {
                
            } catch (Exception e) {
                
            }
            // Start system
            String val = ValvaLorInitialize.startValvaLorSystem();
            // A non-null value is the startup error text; the process exits with status 1 before
            // any RMI setup.
            if(val!=null){
                log.fatal(val);
                System.exit(1);
                return;
            }
            // start rmi server with enterprise config
            if(system_enterprise!=null && system_enterprise.equals("Enterprise")) {
                // getServerPort only returns strings that parse as an int, so this parse succeeds;
                // for example, an unset port gives 8464.
                LocateRegistry.createRegistry(Integer.parseInt(getServerPort()));
                SystemServiceRMI ae = new SystemServiceRMI();
                log.info("Enregistrement du serveur");
                // rebind replaces any object already bound under this name in the registry.
                Naming.rebind("rmi://" + InetAddress.getLocalHost().getHostName() + ":" + 
                        getServerPort() + "/ValvalorRMI",ae);
                log.info("Serveur lancé");
                if(hgUI!=null) {
                    hgUI.getHgState().setText(Messages.getString("system.valvalor.startok"));
                }
            } else {
                if(hgUI!=null) {
                    hgUI.getHgState().setText(Messages.getString("system.valvalor.startnok"));
                }
            }
            // UI event loop
            if(hgUI!=null) {
                hgUI.getShell().layout();
                // Blocks the main thread until the shell is disposed. With a tray, closing only
                // hides the shell, so the loop keeps running.
                while (!hgUI.getShell().isDisposed()) {
                    if (!Display.getDefault().readAndDispatch()) {
                        Display.getDefault().sleep();
                    }
                }
            }
        } catch(Exception e) {
            log.fatal("Erreur serveur", e);
            System.exit(1);
        }
    }

    public static void stop() {
        stopWhitoutUI();
    }

    public static void stopWhitoutUI() {
        // stop rmi service
        try {
            // An unbind failure is only logged, and shutdown continues. The result of
            // stopValvaLorSystem is ignored.
            Naming.unbind("rmi://" + InetAddress.getLocalHost().getHostName() + ":" + 
                    getServerPort() + "/ValvalorRMI");
        } catch(Exception e) {
            log.fatal("Erreur serveur stop", e);
        }
        // stop valvalor
        ValvaLorInitialize.stopValvaLorSystem();
        // stop db and exit
        Thread t = new Thread() {
            public void run() {
                try {
                    sleep(10000);
                } catch (InterruptedException e) {
                }
                stopDB();
                System.exit(0);
            }
        };
        t.start();
    }

    public static void stopRequest() {
        try {
            // The URL uses this machine's host name and this process's configured port, so only a
            // server on the same host with the same port setting is reached.
            SystemServiceInterface ssi = (SystemServiceInterface)Naming.lookup("rmi://" + InetAddress.getLocalHost().getHostName() + ":" + 
                    getServerPort() + "/ValvalorRMI");
            ssi.stopService();
        } catch(Exception e) {
            log.fatal("Erreur serveur stop request", e);
        }
    }

    public static void setNbrUser(final int nbrUser) {
        if(hgUI==null) {
            return;
        }
        // syncExec runs the update on the display thread and blocks the caller until it finishes.
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                try {
                    hgUI.setNbrUser(nbrUser);
                } catch(java.lang.Exception e) {
                    // ignore UI update errors
                }
            }
        });
    }    
}
