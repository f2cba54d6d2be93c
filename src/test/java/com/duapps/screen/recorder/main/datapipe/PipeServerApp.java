package com.duapps.screen.recorder.main.datapipe;


import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.screen.recorder.stub.ConfigServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * The app, started with its "data_pipe_base" setting pointing at a config server stand-in that
 * serves pipe 1 (two cloud fonts: "Lato", a font file it holds, and "Gone", one it does not) and
 * pipe 2 (the rate switch off). Tests take it with @Config(application = PipeServerApp.class).
 */
public class PipeServerApp extends GIFMakerApp {
    @Override
    public void onCreate() {
        try {
            File folder = Files.createTempDirectory("pipes").toFile();
            String base = new ConfigServer().start(folder);
            Files.copy(new File("src/main/assets/fonts/Lato-Bold.ttf").toPath(), new File(folder, "Lato.ttf").toPath());
            Files.writeString(new File(folder, "pipe_1").toPath(), "{\"font\":[{\"name\":\"Lato\",\"url\":\"" + base
                    + "Lato.ttf\",\"textSize\":20},{\"name\":\"Gone\",\"url\":\"" + base + "Gone.ttf\",\"textSize\":20}]}");
            Files.writeString(new File(folder, "pipe_2").toPath(), "{\"enable\":false}");
            getSharedPreferences("sp_durecorder", 0).edit().putString("data_pipe_base", base).commit();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        super.onCreate();
    }
}
