package henrik.com.bt;

import gps.GPS;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * Class for creating the GUI of the program
 */
public class CHgui  {
	public static JTextArea textArea;
	public static JScrollPane scrollPane;
	private static GPS gps1;
	/**
	 * Builds and shows the window when the object is created.
	 */
	public CHgui(){
		createAndShowGUI();
	}
	private static void createAndShowGUI() {
		/** setting diffrent swing components **/
        FlowLayout flyt = new FlowLayout();  
		// Must be called before the JFrame is created to take effect.
		JFrame.setDefaultLookAndFeelDecorated(true);
		JTextPane Tpane = new JTextPane();
		JTextField field = new JTextField();
		Tpane.add(field);
		JFrame frame = new JFrame("Bluetooth Context Harvester");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JButton button1 = new JButton("Plot GPS to googlemap");
        button1.addActionListener(new ActionListener() {
        
        	public void actionPerformed(ActionEvent e) {
        		// Nothing to plot before setGPS is called. plotData waits for the browser to exit,
        		// so it runs on its own thread and the window stays responsive.
        		if (gps1 != null) {
        			new Thread() {
        				public void run() {
        					gps1.plotData();
        				}
        			}.start();
        		}
        	}
        });
		//making the scrollpane
		textArea = new JTextArea(5,20);
		scrollPane = new JScrollPane(textArea,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
		        JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// Puts the same text area into the viewport again, as the constructor already does.
		scrollPane.getViewport().add(textArea);
		scrollPane.setVisible(true);
		textArea.setEditable(false);
		frame.getContentPane().setLayout(flyt); 		 
        frame.getContentPane().add(button1);
        frame.getContentPane().add(Tpane);
        frame.getContentPane().add(scrollPane);
        frame.pack();
        frame.setVisible(true);
	}
	public void skrivtilfelt(String inntekst){
		
		textArea.append(inntekst);	
	}
	public void renseFelt() {
		// Null empties the text area.
		textArea.setText(null);
	}
	public void setGPS(GPS inGPS){
		gps1= inGPS;
	}
}
