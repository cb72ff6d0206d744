import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The class creates a splash screen customized as needed.
 */
public class SplashCanvas extends FullCanvas {
	
    private static final int STOP_TIMER = 3000;
    private CountDown countDown; 
    private Timer timer;
    
    protected Image splashImg;         //Splash Image.
    protected int screenWidth;         //Screen width of the phone used.
    protected int screenHeight;        //Screen height of the phone used.
    protected int screenCenter;   
    protected int captionTop;          //Top position of the text caption.
    protected int versionTop; 
    protected int splashTop; 
    protected Font bigFont; 
    protected Font smallFont;
    protected Display display; 
    protected Displayable nextToShow; 
    protected String[] captions; 
    protected int showCaptionsIndex = 0;
    protected int stopTimer;  // Time in milliseconds after which the splash screen hides itself once shown.
    protected boolean isCanceled; 
   
	
    /**
     * SplashCanvas Constructor.
     * @param splashImg Image to be used as the splash image.
     * @param captions A list of caption texts: the first is laid out above the splash image and
     *        the rest below it.
     * @param display The display object used.
     * @param nextToShow The screen shown after the splash screen is dismissed.
     */
    public SplashCanvas(Image splashImg, String[] captions, Display display, 
            Displayable nextToShow) {
        // Uses the default display time of 3000 ms. This is the only constructor that makes the
        // splash screen current.
        this(splashImg, captions, display, nextToShow, STOP_TIMER);
        showMe();
    }
    
    /**
     * This constructor does not show the canvas, so the caller must pass it to Display.setCurrent.
     */
    public SplashCanvas(Image splashImg, String[] captions, Display display, 
            Displayable nextToShow, int timer) {
        this.display = display;
        this.nextToShow = nextToShow;
        this.stopTimer = timer;
        this.splashImg = splashImg;
        this.captions = captions;
        this.screenWidth = this.getWidth(); // Retrieves the width of the phone used
        this.screenHeight = this.getHeight(); // Retrieves the height of the phone used 
        
        this.bigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                                    Font.SIZE_MEDIUM);
        this.smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                                      Font.SIZE_MEDIUM);
        
        int imageHeight = 0;
        
        try {
        	// If splashImg is null the exception is swallowed and the image height stays 0.
        	imageHeight = splashImg.getHeight(); // Retrieves the height of the splash image
        } catch (Exception e) {
        }
        
        // showCaptionsIndex ends up counting the captions that fit on the screen. The first
        // caption is measured in the bold font and the rest in the small font, and counting stops
        // at the first caption that would overflow.
        int captionHeight = imageHeight - 1;
        
        if (captions.length > 0) {
        	
            captionHeight += bigFont.getHeight();
            
            if (captionHeight < screenHeight) {
            	
                this.showCaptionsIndex ++;
                
                for (int i = 1; i < captions.length; i++) {
                	
                    captionHeight += smallFont.getHeight();
                    
                    if (captionHeight > screenHeight) {
                        break;
                    }
                    
                    this.showCaptionsIndex ++;
                }
            }
        }
        
        /**
         * calculate body height and get caption top
         */
        this.captionTop = (screenHeight - captionHeight) >> 1;
        // The image starts one bold line below the caption top.
        this.splashTop = captionTop + bigFont.getHeight();
        this.versionTop = splashTop + imageHeight + 1;
        this.screenCenter = screenWidth >> 1;
        
        // The flag stays true until showNotify, so any dismiss before the canvas is shown does
        // nothing.
        this.isCanceled = true;
    }
    
    
    protected void showMe() {
        display.setCurrent(this);
        this.repaint();
    }
    
   
    /**
     * Starts the timer and starts the countdown for the hide notification.
     */
    protected void showNotify() {
    	this.isCanceled = false;
        this.timer = null;
        // A fresh Timer is made on every show because a cancelled Timer cannot schedule again.
        this.timer = new Timer();
        this.timer.schedule(countDown = new CountDown(this), stopTimer);
    } 
    
    
    /*
     * The splash screen is dismissed when another screen shows itself.
     */
    protected void hideNotify() {
        dismiss(); // Calls the dismiss method even if the stopTimer has not expired.
    }
    
    
    /**
     * Invoked by key.
     */
    protected void keyPressed(int keyCode) {
        dismiss();
    }
    
    
    /**
     * Activated by a touch action on the touch screen. 
     */
    protected void pointerPressed(int x, int y) {
        dismiss();
    }
    
    
    /**
     * Paints the first caption, the splash image below it and the other captions that fit below
     * the image, all centred at the positions the constructor worked out, in black on white.
     */
    protected void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0x000000);
        if (showCaptionsIndex > 0) {
            g.setFont(bigFont);
            g.drawString(captions[0], screenCenter, captionTop, Graphics.TOP | Graphics.HCENTER);
        }
        if (splashImg != null) {
            try {
                g.drawImage(splashImg, screenCenter, splashTop, Graphics.TOP | Graphics.HCENTER);
            } catch (Exception e) {
            }
        }
        g.setFont(smallFont);
        for (int i = 1; i < showCaptionsIndex; i++) {
            g.drawString(captions[i], screenCenter, versionTop + (i - 1) * smallFont.getHeight(),
                    Graphics.TOP | Graphics.HCENTER);
        }
    }
    
    
    /**
     * Hides the splash screen.
     */
    private void dismiss() {
        // dismiss can be reached from the timer thread, keys, pointer and hideNotify. Setting
        // nextToShow current also triggers hideNotify, so this flag keeps it from running twice.
        if (isCanceled) return;
        isCanceled = true;
        System.out.println("dismiss");
        countDown.cancel();
        // Cancels the timer thread too, not just the task, so it does not linger after the splash
        // is gone.
        timer.cancel();
        display.setCurrent(nextToShow);
    }
	
	public int getStopTimer() {
		return stopTimer;
	}


	public void setStopTimer(int stopTimer) {
		// The new value takes effect at the next showNotify and does not change a countdown
		// already running.
		this.stopTimer = stopTimer;
	}	
	
	
	private static class CountDown extends TimerTask {
		private final SplashCanvas splashCanvas;
		
		private CountDown(SplashCanvas splashCanvas) {
			this.splashCanvas = splashCanvas;
		}

		public void run() {
			// Runs on the Timer thread, not the UI thread.
			splashCanvas.dismiss();
		}
	}
	
}
