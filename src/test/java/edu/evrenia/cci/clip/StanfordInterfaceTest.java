/*
 * Checks an end-to-end round trip through StanfordInterface.main: a tab-separated token/label file
 * and a properties file drive a training run that serializes a model, then an annotation run reads
 * that model and tags a plain sentence. The two calls share files in a temporary folder, so
 * training must finish first.
 */
package edu.evrenia.cci.clip;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StanfordInterfaceTest {
	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Writes the text as UTF-8 and returns the file so callers can pass its absolute path.
	 */
	private File write(String name, String text) throws Exception
	{
		File file = new File(dir.getRoot(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void trainsThenAnnotatesPhi() throws Exception
	{
		// One token per line with its label after a tab; O marks tokens outside any PHI, and the
		// tokens match the later input sentence.
		File data = write("train.tsv", "Smith\tPATIENT\nsaw\tO\nJones\tDOCTOR\nat\tO\nMercy\tHOSPITAL\non\tO\n5/12/2009\tDATE\n.\tO\n");
		File model = new File(dir.getRoot(), "phi.ser.gz");
		File prop = write("phi.prop", "trainFile=" + data.getAbsolutePath() + "\nserializeTo=" + model.getAbsolutePath()
			+ "\nmap=word=0,answer=1\nuseWord=true\nuseNGrams=true\nmaxNGramLeng=4\nusePrev=true\nuseNext=true\n");
		StanfordInterface.main(new String[] {"--train", prop.getAbsolutePath()});

		File in = write("in.txt", "Smith saw Jones at Mercy on 5/12/2009 .");
		File out = new File(dir.getRoot(), "out.txt");
		// Arguments are input, output, then the model written by the training run.
		StanfordInterface.main(new String[] {"--annotate", in.getAbsolutePath(), out.getAbsolutePath(), model.getAbsolutePath()});
		// Each non-O token is wrapped with its trained label as TYPE, while O tokens stay bare.
		assertEquals("<PHI TYPE=\"PATIENT\">Smith</PHI> saw <PHI TYPE=\"DOCTOR\">Jones</PHI> at <PHI TYPE=\"HOSPITAL\">Mercy</PHI>"
			+ " on <PHI TYPE=\"DATE\">5/12/2009</PHI> .", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
	}
}
