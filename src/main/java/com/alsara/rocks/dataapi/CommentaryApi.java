/*
 * Holds a commentary record: a file number, a count of files and a list of lines, each with text,
 * a ball number and an event, all as strings. Setters and getters do no checks, so fields stay
 * null until set and the list is stored and returned as the same object.
 */
package com.alsara.rocks.dataapi;

import java.util.List;

public class CommentaryApi {

    private String fileno;
    private List<CommlinesEntity> commlines;
    private String NoOfFiles;

    public void setFileno(String fileno) {
        this.fileno = fileno;
    }

    public void setCommlines(List<CommlinesEntity> commlines) {
        this.commlines = commlines;
    }

    public void setNoOfFiles(String NoOfFiles) {
        this.NoOfFiles = NoOfFiles;
    }

    public String getFileno() {
        return fileno;
    }

    public List<CommlinesEntity> getCommlines() {
        return commlines;
    }

    public String getNoOfFiles() {
        return NoOfFiles;
    }

    /**
     * Inner, not static, so code building one by hand needs an enclosing instance, as in
     * commentary.new CommlinesEntity().
     */
    public class CommlinesEntity {

        private String commtxt;
        private String ballno;
        private String event;

        public void setCommtxt(String commtxt) {
            this.commtxt = commtxt;
        }

        public void setBallno(String ballno) {
            this.ballno = ballno;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public String getCommtxt() {
            return commtxt;
        }

        public String getBallno() {
            return ballno;
        }

        public String getEvent() {
            return event;
        }
    }
}
