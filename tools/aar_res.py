#!/usr/bin/env python3
# The resources of the unpacked AARs (libs/target/aars/*/res) for Debian's aapt (aapt1).
#   aar_res.py res AARS_DIR OUT_DIR FRAMEWORK_RES_APK
#     copies each AAR's res into OUT_DIR with the few changes that aapt1 needs for aapt2-era files,
#     and writes OUT_DIR/aapt-args: a -S for each of them.
#   aar_res.py r AARS_DIR R_TXT R_DIR [PACKAGE:PACKAGE...]
#     writes into R_DIR the R class of each AAR package, with the names of its R.txt and the ids
#     that aapt gave them (R_TXT, aapt's --output-text-symbols), as Android's build does, and
#     the R class, with every name, of each PACKAGE given (aapt's --extra-packages, smaller).
import os, re, shutil, subprocess, sys

def r_classes(aars, r_txt, r_dir, extra=''):
    table = {}
    for line in open(r_txt):
        kind, type_, name, value = line.rstrip('\n').split(' ', 3)
        table[type_, name] = (kind, value)
    classes = {}
    for package in filter(None, extra.split(':')):
        for (type_, name), entry in table.items():
            classes.setdefault(package, {}).setdefault(type_, {})[name] = entry
    for name in sorted(os.listdir(aars)):
        txt = os.path.join(aars, name, 'R.txt')
        if not os.path.isfile(txt) or not os.path.getsize(txt):
            continue
        manifest = open(os.path.join(aars, name, 'AndroidManifest.xml'), encoding='utf-8').read()
        fields = classes.setdefault(re.search(r'package="([^"]+)"', manifest).group(1), {})
        for line in open(txt):
            _, type_, field, _ = line.split(' ', 3)
            # An android: attribute that framework-res lacks (lStar) reads the library's own one.
            entry = table.get((type_, field)) or table.get((type_, field.replace('_android_', '_')))
            if entry:
                fields.setdefault(type_, {})[field] = entry
    for package, fields in classes.items():
        folder = os.path.join(r_dir, *package.split('.'))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, 'R.java'), 'w') as f:
            f.write('package %s;\n\npublic final class R {\n' % package)
            for type_ in sorted(fields):
                f.write('    public static final class %s {\n' % type_)
                for field, (kind, value) in sorted(fields[type_].items()):
                    f.write('        public static final %s %s = %s;\n' % (kind, field, value))
                f.write('    }\n')
            f.write('}\n')

def drop_new_attrs(text, known):
    # Debian's framework-res is API 29: what names an android: attribute that it lacks is left out.
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in known else '', text)
    text = re.sub(r'\s*<attr name="android:(\w+)"\s*/>', lambda m: m.group(0) if m.group(1) in known else '', text)
    return re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>', lambda m: m.group(0) if m.group(1) in known else '', text)

def fix_values(text):
    # <id name="x"/> is written <item type="id" name="x"/> for aapt1.
    text = re.sub(r'<id (name="[^"]*")\s*(/>|>\s*</id>)', r'<item type="id" \1/>', text)
    # A fraction is an <item type="dimen"> for aapt1.
    text = re.sub(r'<dimen (name="[^"]*")>([^<]*%)</dimen>', r'<item \1 type="dimen">\2</item>', text)
    # aapt1 takes a format on an android: attribute as a second definition of it.
    return re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', text)

def fixed_res(aars, out, framework):
    shutil.rmtree(out, ignore_errors=True)
    dump = subprocess.run(['aapt', 'dump', 'resources', framework], capture_output=True, text=True).stdout
    known = set(re.findall(r' android:attr/(\w+):', dump))
    dirs = []
    for name in sorted(os.listdir(aars)):
        src = os.path.join(aars, name, 'res')
        if not os.path.isdir(src) or not os.listdir(src):
            continue
        files = {}
        for root, _, names in os.walk(src):
            # Folders for APIs newer than framework-res use what it lacks.
            v = re.search(r'-v(\d+)', os.path.basename(root))
            if v and int(v.group(1)) >= 30:
                continue
            for n in names:
                files[os.path.join(root, n)] = None
        # Macros (aapt2) are put in place where they are used, then dropped.
        macros = {}
        for f in files:
            if f.endswith('.xml'):
                text = open(f, encoding='utf-8').read()
                for m in re.finditer(r'\s*<macro name="([^"]+)">(.*?)</macro>', text, re.S):
                    macros[m.group(1)] = m.group(2).strip()
                files[f] = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', '', text, flags=re.S)
        while any('@macro/' in v for v in macros.values()):
            macros = {k: re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], v) for k, v in macros.items()}
        # aapt1 needs each id that a layout names, even if only a later file makes it with @+id.
        ids = sorted(set(re.findall(r'@\+id/([\w.]+)', ''.join(t for t in files.values() if t))))
        files[os.path.join(src, 'values', 'aar_ids.xml')] = '<resources>%s</resources>' % ''.join(
            '<item type="id" name="%s"/>' % i for i in ids)
        dst = os.path.join(out, name, 'res')
        for f, text in sorted(files.items()):
            target = os.path.join(dst, os.path.relpath(f, src))
            os.makedirs(os.path.dirname(target), exist_ok=True)
            if text is None:
                shutil.copyfile(f, target)
                continue
            text = drop_new_attrs(re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text), known)
            if os.path.basename(os.path.dirname(f)).startswith('values'):
                text = fix_values(text)
            open(target, 'w', encoding='utf-8').write(text)
        dirs.append(dst)

    with open(os.path.join(out, 'aapt-args'), 'w') as f:
        f.write(' '.join('-S ' + d for d in dirs))

if sys.argv[1] == 'r':
    r_classes(*sys.argv[2:])
else:
    fixed_res(*sys.argv[2:5])
