JDK := $(dir $(realpath $(shell which javac)))..
RUN := java -Djava.library.path=build -cp build

all: build/libImageConvert.so
	javac -d build $(shell find src example -name '*.java')

build/libImageConvert.so: src/main/c/ImageConvert.c
	mkdir -p build
	gcc -O2 -shared -fPIC -I$(JDK)/include -I$(JDK)/include/linux -o $@ $<

test: all
	$(RUN) com.jalnotro.imageconvert.LibImageConvertTest

example: all
	$(RUN) Example

.PHONY: all test example
