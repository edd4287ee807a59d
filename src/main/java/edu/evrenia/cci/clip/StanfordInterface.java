/*
 * Tags a text file with a saved Stanford CRF model, rewrites its inline label tags as PHI elements
 * and writes the result, or trains a model from a properties file.
 */
package edu.evrenia.cci.clip;

import edu.stanford.nlp.ie.AbstractSequenceClassifier;
import edu.stanford.nlp.ie.crf.CRFClassifier;
import edu.stanford.nlp.io.IOUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StanfordInterface {
	public static void main(String[] args) throws Exception {
		if(args.length == 0)
		{
			System.err.println("Usage: java StanfordAnnotator --annotate <INPUT_DOCUMENT> <OUTPUT_DOCUMENT> <MODEL_FILE>");
			System.exit(1);
		}
		else
		{
			// Lowercasing makes the flag case-insensitive; "--annotate" reads args[1] to args[3],
			// and any other unrecognised mode does nothing.
			String mode = args[0].toLowerCase();
			if(mode.equals("--annotate"))
			{
				annotateDocument(args[1],args[2],args[3]);
			}
			else if(mode.equals("--train"))
			{
				trainStanford(args[1]);
			}
		}
	}
	
	private static void annotateDocument(String inputFileName, String outputFileName, String modelFileName) throws Exception
	{
		 AbstractSequenceClassifier classifier = CRFClassifier.getClassifierNoExceptions(modelFileName);
		 
		 String testData = IOUtils.slurpFile(inputFileName);
		 String taggedData = classifier.classifyWithInlineXML(testData);
		 
		 // Group 1 is "<" plus any slashes, group 2 the label; matching ignores case.
		 String tagPattern = "(?sim)(</*)(id|phone|location|date|patient|doctor|hospital|age)>";
		 
		 Pattern pat = Pattern.compile(tagPattern);
		 Matcher mat = pat.matcher(taggedData);
		 while(mat.find())
		 {
			 String startTag = mat.group(1);
			 String phiType = mat.group(2);
			 // Only a bare "<" opens: "<age>" becomes <PHI TYPE="age">, "</age>" becomes "</PHI>".
			 if(startTag.equals("<")) {
				 // replace swaps every occurrence of this tag text at once.
				 taggedData = taggedData.replace(mat.group(), "<PHI TYPE=\"" + phiType + "\">");
			 }
			 else {
				 taggedData = taggedData.replace(mat.group(), "</PHI>");
			 }
		 }
		 
		 
		 File saveFile = new File(outputFileName);
		 PrintWriter writeFile = new PrintWriter(new FileWriter(saveFile));
		 writeFile.print(taggedData);
		 writeFile.close();
	}
	
	private static void trainStanford(String propFile) throws Exception
	{
		// The classifier's own entry point reads its training settings from this properties file.
		String[] fakeArgs = {"-prop", propFile};
		CRFClassifier.main(fakeArgs);
	}
}
