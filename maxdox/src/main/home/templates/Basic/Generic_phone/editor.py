# Form of the Generic phone device. TemplateEditor runs this with maxdox_editor bound to itself:
# one tab for the values of start.xml, one tab for each page of the project.
project = maxdox_editor.getTemplateProject()

tab = maxdox_editor.addTab("Publication", "Name, vendor, version, description and chapter title of the publication.")
for key, title in [("name", "Name"), ("vendor", "Vendor"), ("version", "Version"), ("description", "Description"), ("chapter", "Chapter title")]:
    editor = maxdox_editor.getFieldEditor(key, project)
    editor.setTitle(title)
    editor.setText(project.getValue(key))
    tab.add(editor)
tab.pack()

pages = project.getPages()
for i in range(pages.size()):
    page = pages.get(i)
    maxdox_editor.processPage("Page " + str(i + 1))
    tab = maxdox_editor.addTab(str(i + 1) + " " + page.toString(), page.getHelpText())
    tab.setViewerPage(page.getNumber())

    editor = maxdox_editor.getFieldEditor("heading", page)
    editor.setTitle("Heading")
    editor.setText(page.getValue("heading") or page.toString())
    tab.add(editor)

    if page.getName() == "Picture_page":
        editor = maxdox_editor.getTextEditor("caption", page)
        editor.setTitle("Caption")
        editor.setText(page.getValue("caption") or "Caption of the picture.")
    else:
        editor = maxdox_editor.getTextEditor("text", page)
        editor.setTitle("Text")
        editor.setText(page.getValue("text") or "Text of the page.")
    tab.add(editor)
    tab.pack()
